package com.xiaomi.jr.account;

import android.accounts.Account;
import android.accounts.OperationCanceledException;
import android.app.Activity;
import android.os.Bundle;

import com.xiaomi.jr.account.verify.VerifyResult;
import com.xiaomi.jr.common.utils.ResultCallback;
import com.xiaomi.passport.ui.PassportLoginActivity;

/**
 * Asks the logged-in user to confirm the account's password.
 */
public final class CredentialHelper {

    private CredentialHelper() {
    }

    /**
     * When the confirm screen is needed it is started from the activity for result with args'
     * "KEY_REQUEST_CODE": the result then reaches the activity's onActivityResult (RESULT_OK pass,
     * RESULT_CANCELED cancel, anything else reject) and the callback is not run. Otherwise the
     * callback gets the result; with nobody logged in it gets REJECT.
     */
    public static void confirmCredentials(Activity activity, Bundle args, ResultCallback<VerifyResult> callback) {
        AccountManager manager = AccountManager.get();
        Account account = manager.isLoggedIn() ? manager.getProvider().getAccount() : null;
        if (account == null) {
            callback.onResult(VerifyResult.REJECT);
            return;
        }
        Bundle options = args != null ? args : new Bundle();
        manager.getProvider().confirmCredentials(account, options, activity, future -> {
            VerifyResult result;
            try {
                Bundle bundle = future.getResult();
                result = bundle != null && bundle.getBoolean(android.accounts.AccountManager.KEY_BOOLEAN_RESULT)
                        ? VerifyResult.PASS : VerifyResult.REJECT;
            } catch (OperationCanceledException e) {
                result = VerifyResult.CANCEL;
            } catch (Exception e) {
                result = VerifyResult.REJECT;
            }
            callback.onResult(result);
        }, null);
    }

    /** True for the screen that confirms the credentials. */
    public static boolean isConfirmActivity(Activity activity) {
        return activity instanceof PassportLoginActivity && activity.getIntent() != null
                && PassportLoginActivity.ACTION_CONFIRM_CREDENTIALS.equals(activity.getIntent().getAction());
    }
}
