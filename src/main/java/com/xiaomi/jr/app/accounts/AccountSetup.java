package com.xiaomi.jr.app.accounts;

import android.content.Context;
import android.util.Log;

import com.xiaomi.passport.accountmanager.XiaomiAccountManager;

/**
 * Sets up the account SDK for the app and follows the app's login state.
 */
public final class AccountSetup {
    private static final String TAG = "[mifi-login]";

    private AccountSetup() {
    }

    /** Hands the SDK the app's screen that offers the device's account when one is added. */
    public static void init(Context context) {
        XiaomiAccountManager.setSystemAccountPrompt(MiFiAddSystemAccountActivity.class);
    }

    public static void onAccountEnabled(Context context) {
        Log.i(TAG, "account enabled, useSystem = " + AccountManagerFactory.isUseSystem(context));
    }

    /** After a logout the next login starts again from the local account manager. */
    public static void onAccountDisabled(Context context) {
        Log.i(TAG, "account disabled");
        AccountManagerFactory.getAccountManager(context, false);
    }
}
