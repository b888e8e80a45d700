/*
 * Extends a quick-login screen with a cancel policy read from the launch intent. It stays
 * registered with the app lock manager from creation until destruction.
 */
package com.xiaomi.jr.security;

import android.content.Intent;
import android.os.Bundle;

import com.xiaomi.passport.ui.QuickLoginActivity;

public class ConfirmCredentialsActivity extends QuickLoginActivity {

    private Intent intent;

    private boolean allowCancel;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        intent = getIntent();
        Bundle bundle = intent.getExtras();
        Bundle requestBundle = null;
        if (bundle != null) {
            requestBundle = bundle.getBundle("confirm_credential_extra");
        }

        // allow_cancel is read only from the nested confirm_credential_extra bundle. When either
        // is missing, allowCancel stays false and back moves the task to the background.
        if (requestBundle != null) {
            allowCancel = requestBundle.getBoolean("allow_cancel");
        }

        AccountVerifier.attach(this);

        super.onCreate(savedInstanceState);

        AppLockManager.getInstance().register(this);
    }

    @Override
    public void onBackPressed() {
        // When cancelling is not allowed, back only sends the task to the background
        if (!allowCancel) {
            moveTaskToBack(true);
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        AppLockManager.getInstance().unregister(this);
    }
}
