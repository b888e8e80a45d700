package com.xiaomi.jr.account;

import android.accounts.Account;
import android.accounts.AccountManagerCallback;
import android.accounts.AccountManagerFuture;
import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;

/**
 * Where the app's account comes from: the app hands one to AccountManager.setAccountProvider at
 * start. Login state and the account are read from it.
 */
public interface AccountProvider {

    /**
     * Starts adding an account. The result reaches the callback; a result holding
     * android.accounts.AccountManager.KEY_INTENT must be started for the user to sign in.
     */
    AccountManagerFuture<Bundle> addAccount(Activity activity, AccountManagerCallback<Bundle> callback);

    /**
     * Asks the user to confirm the account's credentials. When a screen is needed it is started
     * from the activity for result with options' "KEY_REQUEST_CODE", and the callback is not run.
     */
    void confirmCredentials(Account account, Bundle options, Activity activity,
            AccountManagerCallback<Bundle> callback, Handler handler);

    Account getAccount();

    String getCUserId();

    AccountManagerFuture<Bundle> getServiceToken(String serviceId);

    boolean hasLogin();

    void invalidateServiceToken(Bundle bundle);

    boolean isChildAccount(Context context);

    boolean isUseSystem();

    void removeAccount(Account account, AccountManagerCallback<Boolean> callback);

    /** Records that the user has logged in or out; hasLogin() follows it. */
    void setAccountState(Context context, boolean isLogin);
}
