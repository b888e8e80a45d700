/*
 * Stand-in for the outside account SDK: adds an account, or keeps its new pass token, in the
 * account store off the main thread; the callback hears on the main thread.
 */
package com.xiaomi.passport.request;

import android.content.Context;

import com.xiaomi.core.account.data.AccountInfo;
import com.xiaomi.passport.utils.AccountHelper;

public final class AccountAdder {
    private final Context mContext;

    private AccountAdder(Context context) {
        mContext = context.getApplicationContext();
    }

    public static AccountAdder getInstance(Context context) {
        return new AccountAdder(context);
    }

    public void addOrUpdateAccount(AccountInfo accountInfo, AccountTask.Callback callback) {
        PassportFuture.start(() -> {
            AccountHelper.saveAccount(mContext, accountInfo);
            return Boolean.TRUE;
        }, future -> {
            boolean success;
            try {
                success = future.get();
            } catch (Exception e) {
                success = false;
            }
            callback.onResult(new AccountTask.Result(success));
        });
    }
}
