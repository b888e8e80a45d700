/*
 * Stand-in for the outside account SDK's account manager. It keeps the accounts in Android's own
 * android.accounts.AccountManager on this machine, under two account types: the system account
 * (the device's account, shared by apps) and the local account (this app's own). Sign-in happens
 * only on the stand-in's login screen (PassportLoginActivity).
 */
package com.xiaomi.passport.accountmanager;

import android.accounts.Account;
import android.accounts.AccountAuthenticatorResponse;
import android.accounts.AccountManager;
import android.accounts.AccountManagerCallback;
import android.accounts.AccountManagerFuture;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Parcelable;
import android.text.TextUtils;

import com.xiaomi.accountsdk.account.data.XiaomiUserCoreInfo;
import com.xiaomi.passport.servicetoken.ServiceTokenResult;
import com.xiaomi.passport.servicetoken.data.XmAccountVisibility;
import com.xiaomi.passport.ui.PassportLoginActivity;

import java.util.UUID;

public final class XiaomiAccountManager implements IXiaomiAccountManager {
    /** The device's account, which other apps on the machine share. */
    public static final String SYSTEM_ACCOUNT_TYPE = "com.norlatix.account";
    /** The app's own account. */
    public static final String LOCAL_ACCOUNT_TYPE = "com.norlatix.wallet.account";

    /** User data keys that the login screen fills in. */
    public static final String USER_DATA_USER_NAME = "user_name";
    public static final String USER_DATA_AVATAR_ADDRESS = "avatar_address";

    private static boolean sUseLocal = true;
    private static Class<? extends Activity> sSystemAccountPrompt;

    private final Context mContext;
    private final String mAccountType;

    private XiaomiAccountManager(Context context, String accountType) {
        mContext = context.getApplicationContext();
        mAccountType = accountType;
    }

    /** Picks the local or the system account for the calls that follow, and returns its manager. */
    public static synchronized IXiaomiAccountManager setup(Context context, boolean useLocal) {
        sUseLocal = useLocal;
        return get(context);
    }

    /** The manager picked by the last setup; the local one before any. */
    public static synchronized IXiaomiAccountManager get(Context context) {
        return new XiaomiAccountManager(context, sUseLocal ? LOCAL_ACCOUNT_TYPE : SYSTEM_ACCOUNT_TYPE);
    }

    public static synchronized boolean isUseLocal() {
        return sUseLocal;
    }

    /**
     * The app's screen that offers an existing system account. Adding a system account starts it
     * when the device has one; otherwise the login screen is started.
     */
    public static synchronized void setSystemAccountPrompt(Class<? extends Activity> activityClass) {
        sSystemAccountPrompt = activityClass;
    }

    private static synchronized Class<? extends Activity> getSystemAccountPrompt() {
        return sSystemAccountPrompt;
    }

    @Override
    public Account getXiaomiAccount() {
        Account[] accounts = AccountManager.get(mContext).getAccountsByType(mAccountType);
        return accounts.length > 0 ? accounts[0] : null;
    }

    @Override
    public AccountManagerFuture<Bundle> addXiaomiAccount(String serviceId, Bundle options,
            AccountManagerCallback<Bundle> callback, Handler handler) {
        return XiaomiAccountManagerFuture.startForPlatform(() -> {
            Intent intent;
            Class<? extends Activity> prompt = getSystemAccountPrompt();
            if (SYSTEM_ACCOUNT_TYPE.equals(mAccountType) && prompt != null && getXiaomiAccount() != null) {
                intent = new Intent(mContext, prompt);
            } else {
                intent = PassportLoginActivity.newLoginIntent(mContext, mAccountType);
            }
            if (serviceId != null) {
                intent.putExtra("service_id", serviceId);
            }
            Bundle result = new Bundle();
            result.putParcelable(AccountManager.KEY_INTENT, intent);
            return result;
        }, callback, handler);
    }

    @Override
    public XiaomiAccountManagerFuture<Bundle> removeXiaomiAccount(XiaomiAccountManagerCallback<Bundle> callback,
            Handler handler) {
        return XiaomiAccountManagerFuture.start(() -> {
            boolean removed = true;
            Account account = getXiaomiAccount();
            // The system account belongs to the device: signing out of the app leaves it there.
            if (account != null && LOCAL_ACCOUNT_TYPE.equals(mAccountType)) {
                removed = removeAccount(account);
            }
            Bundle result = new Bundle();
            result.putBoolean(AccountManager.KEY_BOOLEAN_RESULT, removed);
            return result;
        }, callback, handler);
    }

    @SuppressWarnings("deprecation")
    private boolean removeAccount(Account account) throws Exception {
        AccountManager am = AccountManager.get(mContext);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1) {
            return am.removeAccountExplicitly(account);
        }
        return am.removeAccount(account, null, null).getResult();
    }

    @Override
    public AccountManagerFuture<Bundle> confirmCredentials(Account account, Bundle options,
            AccountManagerCallback<Bundle> callback, Handler handler) {
        return XiaomiAccountManagerFuture.startForPlatform(() -> {
            if (account == null) {
                throw new IllegalArgumentException("no account to confirm");
            }
            Bundle result = new Bundle();
            result.putParcelable(AccountManager.KEY_INTENT, PassportLoginActivity.newConfirmIntent(mContext, account));
            return result;
        }, callback, handler);
    }

    /** A token per account and service, made once and kept as the account's auth token. */
    @Override
    public XiaomiAccountManagerFuture<ServiceTokenResult> getServiceToken(Account account, String serviceId,
            Bundle options) {
        return XiaomiAccountManagerFuture.start(() -> {
            if (account == null) {
                return new ServiceTokenResult(serviceId, null, ServiceTokenResult.ErrorCode.ERROR_NO_ACCOUNT,
                        "no account");
            }
            AccountManager am = AccountManager.get(mContext);
            String token = am.peekAuthToken(account, serviceId);
            if (token == null) {
                // Unlike the SDK, which gets service tokens from the account server, this stub
                // makes a random UUID the first time an account and service pair is asked for. It
                // keeps that value as the account's auth token, so later calls give the same token
                // until it is invalidated.
                token = UUID.randomUUID().toString();
                am.setAuthToken(account, serviceId, token);
            }
            return new ServiceTokenResult(serviceId, token, ServiceTokenResult.ErrorCode.ERROR_NONE, null);
        }, null, null);
    }

    @Override
    public XiaomiAccountManagerFuture<ServiceTokenResult> invalidateServiceToken(ServiceTokenResult serviceToken) {
        return XiaomiAccountManagerFuture.start(() -> {
            if (serviceToken != null && serviceToken.serviceToken != null) {
                AccountManager.get(mContext).invalidateAuthToken(mAccountType, serviceToken.serviceToken);
            }
            return serviceToken;
        }, null, null);
    }

    @Override
    public String getUserData(Account account, String key) {
        return AccountManager.get(mContext).getUserData(account, key);
    }

    @Override
    public XiaomiAccountManagerFuture<XmAccountVisibility> makeAccountVisible(
            XiaomiAccountManagerCallback<XmAccountVisibility> callback, Handler handler) {
        return XiaomiAccountManagerFuture.start(() -> {
            XmAccountVisibility.ErrorCode code;
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
                code = XmAccountVisibility.ErrorCode.ERROR_PRE_ANDROID_O;
            } else if (getXiaomiAccount() == null) {
                code = XmAccountVisibility.ErrorCode.ERROR_NO_ACCOUNT;
            } else {
                // This stub only reports ERROR_NONE when an account exists and never changes the
                // account's visibility, unlike the SDK, which asks for the account to be made
                // visible to the app.
                code = XmAccountVisibility.ErrorCode.ERROR_NONE;
            }
            return new XmAccountVisibility(code, null);
        }, callback, handler);
    }

    /** Null when there is no account. */
    @Override
    public XiaomiAccountManagerFuture<XiaomiUserCoreInfo> getUserInfo(
            XiaomiAccountManagerCallback<XiaomiUserCoreInfo> callback, Handler handler) {
        return XiaomiAccountManagerFuture.start(() -> {
            Account account = getXiaomiAccount();
            if (account == null) {
                return null;
            }
            String userName = getUserData(account, USER_DATA_USER_NAME);
            return new XiaomiUserCoreInfo(account.name, TextUtils.isEmpty(userName) ? account.name : userName,
                    getUserData(account, USER_DATA_AVATAR_ADDRESS));
        }, callback, handler);
    }

    @Override
    public void handleAccountAuthenticatorResponse(Parcelable response, Bundle result) {
        if (!(response instanceof AccountAuthenticatorResponse)) {
            return;
        }
        AccountAuthenticatorResponse authResponse = (AccountAuthenticatorResponse) response;
        if (result != null && result.containsKey(AccountManager.KEY_ERROR_CODE)) {
            authResponse.onError(result.getInt(AccountManager.KEY_ERROR_CODE),
                    result.getString(AccountManager.KEY_ERROR_MESSAGE));
        } else {
            authResponse.onResult(result);
        }
    }
}
