package com.xiaomi.jr.account;

import android.accounts.AccountManagerFuture;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * One login in progress: asks the provider to add an account, starts the screens it hands back
 * through AccountResultActivity, and tells the callbacks how it ended.
 */
public final class AccountLogin {

    /** A login callback under the name some callers use. */
    public interface Listener extends LoginCallback {
    }

    /** The provider's account chooser. */
    static final int REQUEST_CHOOSE_ACCOUNT = 1;
    static final int REQUEST_LOGIN = 2;

    private final Context mContext;
    private final AccountProvider mProvider;
    private final WeakReference<Activity> mActivity;
    private final List<LoginCallback> mCallbacks = new ArrayList<>();

    AccountLogin(Activity activity, AccountProvider provider) {
        mContext = activity.getApplicationContext();
        mActivity = new WeakReference<>(activity);
        mProvider = provider;
    }

    void addCallback(LoginCallback callback) {
        if (callback != null && !mCallbacks.contains(callback)) {
            mCallbacks.add(callback);
        }
    }

    void start() {
        Activity activity = mActivity.get();
        if (activity == null || activity.isFinishing()) {
            finish(false);
            return;
        }
        mProvider.addAccount(activity, this::onAddAccountResult);
    }

    private void onAddAccountResult(AccountManagerFuture<Bundle> future) {
        Bundle result;
        try {
            result = future.getResult();
        } catch (Exception e) {
            finish(false);
            return;
        }
        Intent intent = result == null ? null : result.getParcelable(android.accounts.AccountManager.KEY_INTENT);
        if (intent != null) {
            startScreen(intent);
        } else {
            finish(result != null && result.containsKey(android.accounts.AccountManager.KEY_ACCOUNT_NAME)
                    && mProvider.getAccount() != null);
        }
    }

    /**
     * A result that hands back another screen under "intent" goes on with it; RESULT_OK from the
     * account chooser adds the account again, now that it can be seen.
     */
    void onActivityResult(int requestCode, int resultCode, Intent data) {
        Intent next = data == null ? null : data.getParcelableExtra("intent");
        if (next != null) {
            startScreen(next);
        } else if (resultCode != Activity.RESULT_OK) {
            finish(false);
        } else if (requestCode == REQUEST_CHOOSE_ACCOUNT) {
            start();
        } else {
            finish(mProvider.getAccount() != null);
        }
    }

    private void startScreen(Intent intent) {
        Activity activity = mActivity.get();
        Context context = activity != null && !activity.isFinishing() ? activity : mContext;
        AccountResultActivity.startForResult(context, intent, REQUEST_LOGIN);
    }

    private void finish(boolean success) {
        AccountManager.get().onLoginFinished(this, success);
    }

    void notifyCallbacks(boolean success) {
        for (LoginCallback callback : mCallbacks) {
            if (success) {
                callback.onLoginSuccess();
            } else {
                callback.onLoginFailed();
            }
        }
    }
}
