/*
 * Stand-in for the outside account SDK: builds the result handed to an account authenticator
 * response.
 */
package com.xiaomi.passport.utils;

import android.accounts.AccountManager;
import android.app.Activity;
import android.os.Bundle;

public final class AccountHelper {

    private AccountHelper() {
    }

    /**
     * RESULT_OK gives the account name and type; any other code gives a cancel error.
     */
    public static Bundle getAccountAuthenticatorResponseResult(int resultCode, String accountName,
            String accountType) {
        Bundle result = new Bundle();
        if (resultCode == Activity.RESULT_OK) {
            result.putString(AccountManager.KEY_ACCOUNT_NAME, accountName);
            result.putString(AccountManager.KEY_ACCOUNT_TYPE, accountType);
        } else {
            result.putInt(AccountManager.KEY_ERROR_CODE, AccountManager.ERROR_CODE_CANCELED);
            result.putString(AccountManager.KEY_ERROR_MESSAGE, "canceled");
        }
        return result;
    }
}
