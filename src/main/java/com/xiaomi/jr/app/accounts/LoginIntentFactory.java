/*
 * Builds, in one stateless static call, the intent that opens the account SDK's login screen.
 */
package com.xiaomi.jr.app.accounts;

import android.content.Context;
import android.content.Intent;

import com.xiaomi.passport.accountmanager.XiaomiAccountManager;
import com.xiaomi.passport.ui.PassportLoginActivity;

/**
 * The sign-in screen for the app's own (local) account.
 */
public final class LoginIntentFactory {

    private LoginIntentFactory() {
    }

    public static Intent createLoginIntent(Context context) {
        // Always asks for the local account type, whichever manager AccountManagerFactory last
        // picked.
        return PassportLoginActivity.newLoginIntent(context, XiaomiAccountManager.LOCAL_ACCOUNT_TYPE);
    }
}
