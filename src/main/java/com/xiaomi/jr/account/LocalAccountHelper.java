package com.xiaomi.jr.account;

import android.accounts.Account;
import android.content.Context;

import com.xiaomi.passport.accountmanager.XiaomiAccountManager;

/**
 * The app's own (local) account on the device, as opposed to the system account.
 */
public final class LocalAccountHelper {

    private LocalAccountHelper() {
    }

    /** The local account, or null when there is none. */
    public static Account getLocalAccount(Context context) {
        Account[] accounts = android.accounts.AccountManager.get(context)
                .getAccountsByType(XiaomiAccountManager.LOCAL_ACCOUNT_TYPE);
        return accounts.length > 0 ? accounts[0] : null;
    }
}
