package com.xiaomi.jr.account;

import android.accounts.Account;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;

/**
 * The app's view of its account: whether someone is logged in, login, logout and the user id.
 * Everything comes from the AccountProvider the app hands in at start; without one nobody is
 * logged in and a login fails.
 */
public class AccountManager {
    private static final AccountManager INSTANCE = new AccountManager();

    private Context mContext;
    private AccountProvider mProvider;
    /** The login in progress, which later login calls join. */
    private AccountLogin mLogin;

    private AccountManager() {
    }

    public static AccountManager get() {
        return INSTANCE;
    }

    /** The same as get(). */
    public static AccountManager getInstance() {
        return INSTANCE;
    }

    public void setAccountProvider(Context context, AccountProvider provider) {
        mContext = context.getApplicationContext();
        mProvider = provider;
    }

    public boolean isLoggedIn() {
        return mProvider != null && mProvider.hasLogin();
    }

    /** The same as isLoggedIn(). */
    public boolean isLogin() {
        return isLoggedIn();
    }

    /** Logged in with an account on the device, so its credentials can be confirmed. */
    public boolean isAvailable() {
        return isLoggedIn() && mProvider.getAccount() != null;
    }

    /** The logged-in account's name, or null when nobody is logged in. */
    public static String getUserId() {
        AccountManager manager = get();
        if (!manager.isLoggedIn()) {
            return null;
        }
        Account account = manager.mProvider.getAccount();
        return account == null ? null : account.name;
    }

    /**
     * Logs in from the activity, showing the sign-in screens. A logged-in user gets
     * onLoginSuccess at once; while a login is in progress the callback joins it.
     */
    public void login(Activity activity, LoginCallback callback) {
        if (isLoggedIn()) {
            if (callback != null) {
                callback.onLoginSuccess();
            }
            return;
        }
        if (mProvider == null || activity == null) {
            if (callback != null) {
                callback.onLoginFailed();
            }
            return;
        }
        if (mLogin != null) {
            mLogin.addCallback(callback);
            return;
        }
        mLogin = new AccountLogin(activity, mProvider);
        mLogin.addCallback(callback);
        mLogin.start();
    }

    /**
     * Removes the account and records the logout, then runs the callback on the main thread. When
     * nobody is logged in the callback runs at once.
     */
    public void logout(Context context, Runnable callback) {
        if (!isLoggedIn()) {
            if (callback != null) {
                callback.run();
            }
            return;
        }
        Context appContext = context.getApplicationContext();
        AccountProvider provider = mProvider;
        provider.removeAccount(provider.getAccount(), future -> {
            provider.setAccountState(appContext, false);
            if (callback != null) {
                callback.run();
            }
        });
    }

    void onLoginFinished(AccountLogin login, boolean success) {
        if (mLogin == login) {
            mLogin = null;
        }
        if (success) {
            mProvider.setAccountState(mContext, true);
        }
        login.notifyCallbacks(success);
    }

    /** A result from AccountResultActivity, for the login in progress. */
    void onAccountResult(int requestCode, int resultCode, Intent data) {
        if (mLogin != null) {
            mLogin.onActivityResult(requestCode, resultCode, data);
        }
    }

    Context getContext() {
        return mContext;
    }

    AccountProvider getProvider() {
        return mProvider;
    }
}
