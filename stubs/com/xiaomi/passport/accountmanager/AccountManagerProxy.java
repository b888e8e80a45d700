/*
 * Stand-in for the outside account SDK: reads an account's stored passport auth token (the service
 * token XiaomiAccountManager.getServiceToken keeps for "passportapi").
 */
package com.xiaomi.passport.accountmanager;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.Context;

public final class AccountManagerProxy {
    private final AccountManager mAccountManager;

    private AccountManagerProxy(Context context) {
        mAccountManager = AccountManager.get(context);
    }

    public static AccountManagerProxy get(Context context) {
        return new AccountManagerProxy(context);
    }

    public String getAuthToken(Account account) {
        return mAccountManager.peekAuthToken(account, "passportapi");
    }
}
