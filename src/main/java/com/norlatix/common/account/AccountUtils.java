package com.norlatix.common.account;

import android.accounts.Account;
import android.content.Context;

import com.norlatix.common.utils.LogUtils;
import com.norlatix.wallet.helper.NorlatixHelper;
import com.xiaomi.jr.MiFinanceApp;
import com.xiaomi.jr.account.AccountManager;
import com.xiaomi.jr.app.accounts.AccountManagerFactory;

/**
 * The wallet SDK's view of the host's account.
 */
public class AccountUtils {
    private static final String TAG = "AccountUtils";

    private AccountUtils() {
    }

    public static boolean isLoggedIn() {
        return AccountManager.get().isLoggedIn();
    }

    /** The account on the device the host signs in with, or null when there is none. */
    public static Account getXiaomiAccount() {
        return AccountManagerFactory.getAccountManager(MiFinanceApp.getContext()).getXiaomiAccount();
    }

    /** The signed-in account, or null when nobody is signed in. */
    public static Account getAccount() {
        return isLoggedIn() ? getXiaomiAccount() : null;
    }

    /** Reloads the signed-in user's wallet account (AccountInfo) from the backend. */
    public static void refreshAccount(Context context) {
        new NorlatixHelper(context).request(new NorlatixHelper.Callback() {
            @Override
            public void onSuccess() {
                LogUtils.log(TAG, "account refreshed");
            }

            @Override
            public void onFailure(int errorCode, String errorDesc, Throwable t) {
                LogUtils.log(TAG, "account refresh failed, code: " + errorCode + ", desc: " + errorDesc, t);
            }
        });
    }
}
