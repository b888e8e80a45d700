package com.xiaomi.jr.account;

import android.app.Activity;

/**
 * Login results as activity result codes, for callers that want one code.
 */
public class AccountLoginHelper {

    private AccountLoginHelper() {
    }

    /** A {@link com.xiaomi.jr.account.LoginCallback} told RESULT_OK on success, RESULT_CANCELED otherwise. */
    public abstract static class LoginCallback implements com.xiaomi.jr.account.LoginCallback {
        public abstract void onLoginResult(int resultCode);

        @Override
        public void onLoginSuccess() {
            onLoginResult(Activity.RESULT_OK);
        }

        @Override
        public void onLoginFailed() {
            onLoginResult(Activity.RESULT_CANCELED);
        }
    }
}
