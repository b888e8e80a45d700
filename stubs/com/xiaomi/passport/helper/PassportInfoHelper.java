/*
 * Stand-in for the outside account SDK: who the signed-in account is, for a passport request to
 * a service; null when no one is signed in.
 */
package com.xiaomi.passport.helper;

import android.accounts.Account;
import android.content.Context;

import com.xiaomi.core.account.data.PassportInfo;
import com.xiaomi.passport.accountmanager.AccountManagerProxy;
import com.xiaomi.passport.utils.AccountHelper;

public final class PassportInfoHelper {
    private PassportInfoHelper() {
    }

    public static PassportInfo getPassportInfo(Context context, String serviceId) {
        Account account = AccountHelper.getXiaomiAccount(context);
        if (account == null) {
            return null;
        }
        return new PassportInfo(account.name, serviceId, AccountManagerProxy.get(context).getAuthToken(account));
    }
}
