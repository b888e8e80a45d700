/*
 * Passes every account call straight to the system AccountManager, so the accounts, sign-in and
 * tokens are those of the device. Through isUseSystem it reports itself as the system provider.
 */
package com.norlatix.sdk;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.accounts.AccountManagerCallback;
import android.accounts.AccountManagerFuture;
import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;

/**
 * The system accounts, through Android's AccountManager.
 */
public class DefaultAccountProvider implements INorlatixAccountProvider {
    private final AccountManager mAccountManager;

    public DefaultAccountProvider(Activity activity) {
        // The application context keeps the manager from holding on to the activity that built the
        // provider.
        mAccountManager = AccountManager.get(activity.getApplicationContext());
    }

    @Override
    public boolean isUseSystem() {
        return true;
    }

    @Override
    public Account[] getAccounts() {
        return mAccountManager.getAccounts();
    }

    @Override
    public Account[] getAccountsByType(String type) {
        return mAccountManager.getAccountsByType(type);
    }

    @Override
    public AccountManagerFuture<Bundle> addAccount(String accountType, String authTokenType,
            String[] requiredFeatures, Bundle extras, Activity activity,
            AccountManagerCallback<Bundle> callback, Handler handler) {
        return mAccountManager.addAccount(accountType, authTokenType, requiredFeatures, extras,
                activity, callback, handler);
    }

    /**
     * With an activity, AccountManager can show a sign-in prompt itself when the user must act.
     */
    @Override
    public AccountManagerFuture<Bundle> getAuthToken(Account account, String authTokenType,
            Bundle options, Activity activity, AccountManagerCallback<Bundle> callback,
            Handler handler) {
        return mAccountManager.getAuthToken(account, authTokenType, options, activity, callback,
                handler);
    }

    /**
     * Works without an activity; notifyAuthFailure asks AccountManager to post a notification when
     * the user must sign in again.
     */
    @Override
    public AccountManagerFuture<Bundle> getAuthToken(Account account, String authTokenType,
            Bundle options, boolean notifyAuthFailure, AccountManagerCallback<Bundle> callback,
            Handler handler) {
        return mAccountManager.getAuthToken(account, authTokenType, options, notifyAuthFailure,
                callback, handler);
    }

    @Override
    public void invalidateAuthToken(String accountType, String authToken) {
        // Drops the token from AccountManager's cache so that the next getAuthToken fetches a new
        // one.
        mAccountManager.invalidateAuthToken(accountType, authToken);
    }
}
