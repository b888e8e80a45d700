package com.norlatix.sdk;

import android.accounts.Account;
import android.accounts.AccountManagerCallback;
import android.accounts.AccountManagerFuture;
import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;

/**
 * Account source for the SDK. isUseSystem tells whether the system account is used. The other
 * methods follow AccountManager signatures and return its future types, so callers handle them the
 * same way. The two getAuthToken overloads differ only in taking an Activity or a
 * notifyAuthFailure flag.
 */
public interface INorlatixAccountProvider {
    /**
     * Returns true if the system account is used.
     */
    boolean isUseSystem();

    /**
     * Gets the registered accounts.
     */
    Account[] getAccounts();

    /**
     * Gets the accounts of the specified type.
     */
    Account[] getAccountsByType(String type);

    /**
     * Adds an account of the given type.
     */
    AccountManagerFuture<Bundle> addAccount(
            final String accountType,
            final String authTokenType,
            final String[] requiredFeatures,
            final Bundle extras,
            final Activity activity,
            AccountManagerCallback<Bundle> callback,
            Handler handler);

    /**
     * Gets an auth token for the account.
     */
    AccountManagerFuture<Bundle> getAuthToken(
            final Account account,
            final String authTokenType,
            final Bundle options,
            final Activity activity,
            AccountManagerCallback<Bundle> callback,
            Handler handler);

    /**
     * Gets an auth token for the account.
     */
    AccountManagerFuture<Bundle> getAuthToken(
            final Account account,
            final String authTokenType,
            final Bundle options,
            final boolean notifyAuthFailure,
            AccountManagerCallback<Bundle> callback,
            Handler handler);

    /**
     * Invalidates the auth token of the given account type.
     */
    void invalidateAuthToken(String accountType, String authToken);
}
