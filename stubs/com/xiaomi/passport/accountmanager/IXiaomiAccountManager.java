/*
 * Stand-in for the outside account SDK: the account manager interface the app calls. The
 * stand-in's XiaomiAccountManager implements it over Android's own AccountManager.
 */
package com.xiaomi.passport.accountmanager;

import android.accounts.Account;
import android.accounts.AccountManagerCallback;
import android.accounts.AccountManagerFuture;
import android.os.Bundle;
import android.os.Handler;
import android.os.Parcelable;

import com.xiaomi.accountsdk.account.data.XiaomiUserCoreInfo;
import com.xiaomi.passport.servicetoken.ServiceTokenResult;
import com.xiaomi.passport.servicetoken.data.XmAccountVisibility;

/**
 * Callbacks run on the given Handler, or on the main thread when it is null.
 */
public interface IXiaomiAccountManager {

    /** The account this manager serves, or null when there is none. */
    Account getXiaomiAccount();

    /**
     * Starts adding an account. The result holds the login screen under AccountManager.KEY_INTENT;
     * the caller starts it for result.
     */
    AccountManagerFuture<Bundle> addXiaomiAccount(String serviceId, Bundle options,
            AccountManagerCallback<Bundle> callback, Handler handler);

    /** Removes the account; the result holds "booleanResult". */
    XiaomiAccountManagerFuture<Bundle> removeXiaomiAccount(XiaomiAccountManagerCallback<Bundle> callback,
            Handler handler);

    /**
     * Asks the user for the account's password again. The result holds the confirm screen under
     * AccountManager.KEY_INTENT; that screen returns RESULT_OK when the password matches.
     */
    AccountManagerFuture<Bundle> confirmCredentials(Account account, Bundle options,
            AccountManagerCallback<Bundle> callback, Handler handler);

    XiaomiAccountManagerFuture<ServiceTokenResult> getServiceToken(Account account, String serviceId, Bundle options);

    XiaomiAccountManagerFuture<ServiceTokenResult> invalidateServiceToken(ServiceTokenResult serviceToken);

    String getUserData(Account account, String key);

    /** Reports whether this manager's account can be seen by the app. */
    XiaomiAccountManagerFuture<XmAccountVisibility> makeAccountVisible(
            XiaomiAccountManagerCallback<XmAccountVisibility> callback, Handler handler);

    XiaomiAccountManagerFuture<XiaomiUserCoreInfo> getUserInfo(
            XiaomiAccountManagerCallback<XiaomiUserCoreInfo> callback, Handler handler);

    /**
     * Hands a result to an android.accounts.AccountAuthenticatorResponse; a result holding
     * AccountManager.KEY_ERROR_CODE is reported as an error. A null response is ignored.
     */
    void handleAccountAuthenticatorResponse(Parcelable response, Bundle result);
}
