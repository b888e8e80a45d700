/*
 * Stand-in for the outside account SDK: builds the result handed to an account authenticator
 * response, and logs in against the accounts kept in Android's own AccountManager on this machine
 * (those the login screen, PassportLoginActivity, added). Each account keeps its pass token as the
 * auth token of type "passToken".
 */
package com.xiaomi.passport.utils;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.xiaomi.core.account.AccountSdk;
import com.xiaomi.core.account.data.AccountInfo;
import com.xiaomi.core.account.data.PasswordLoginParams;
import com.xiaomi.core.account.exception.InvalidCredentialException;
import com.xiaomi.core.account.exception.InvalidUserNameException;
import com.xiaomi.core.account.exception.NeedCaptchaException;
import com.xiaomi.core.account.exception.NeedNotificationException;
import com.xiaomi.core.account.exception.NeedVerificationException;
import com.xiaomi.passport.accountmanager.XiaomiAccountManager;

import java.util.UUID;

public final class AccountHelper {
    public static final String PASS_TOKEN_TYPE = "passToken";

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

    /** The signed-in account of the account type in use; null when none. */
    public static Account getXiaomiAccount(Context context) {
        return XiaomiAccountManager.get(context).getXiaomiAccount();
    }

    public static AccountInfo loginByPassword(PasswordLoginParams params) throws InvalidUserNameException,
            InvalidCredentialException, NeedCaptchaException, NeedVerificationException, NeedNotificationException {
        AccountManager am = AccountManager.get(AccountSdk.getApplication());
        Account account = find(am, params.userId);
        String password = am.getPassword(account);
        if (password == null || !password.equals(params.password)) {
            throw new InvalidCredentialException(password != null, null, null);
        }
        return info(am, account, params.serviceId);
    }

    public static AccountInfo loginByPassToken(String userId, String passToken, String serviceId)
            throws InvalidUserNameException, InvalidCredentialException, NeedNotificationException {
        AccountManager am = AccountManager.get(AccountSdk.getApplication());
        Account account = find(am, userId);
        if (passToken == null || !passToken.equals(am.peekAuthToken(account, PASS_TOKEN_TYPE))) {
            throw new InvalidCredentialException(am.getPassword(account) != null, null, null);
        }
        return info(am, account, serviceId);
    }

    /** No login here asks for a second step, so no step-1 token is ever pending. */
    public static AccountInfo loginByStep2(String userId, String step2Code, String metaLoginData, boolean trust,
            String step1Token, String serviceId) throws NeedVerificationException {
        throw new NeedVerificationException(metaLoginData, step1Token);
    }

    /** Adds the account when it is new, and keeps its pass token. */
    public static void saveAccount(Context context, AccountInfo accountInfo) {
        AccountManager am = AccountManager.get(context);
        Account account = new Account(accountInfo.userId, accountType());
        am.addAccountExplicitly(account, null, null);
        if (!TextUtils.isEmpty(accountInfo.passToken)) {
            am.setAuthToken(account, PASS_TOKEN_TYPE, accountInfo.passToken);
        }
    }

    private static String accountType() {
        return XiaomiAccountManager.isUseLocal() ? XiaomiAccountManager.LOCAL_ACCOUNT_TYPE
                : XiaomiAccountManager.SYSTEM_ACCOUNT_TYPE;
    }

    private static Account find(AccountManager am, String userId) throws InvalidUserNameException {
        for (Account account : am.getAccountsByType(accountType())) {
            if (account.name.equals(userId)) {
                return account;
            }
        }
        throw new InvalidUserNameException("no account " + userId);
    }

    private static AccountInfo info(AccountManager am, Account account, String serviceId) {
        String passToken = am.peekAuthToken(account, PASS_TOKEN_TYPE);
        if (passToken == null) {
            passToken = UUID.randomUUID().toString();
            am.setAuthToken(account, PASS_TOKEN_TYPE, passToken);
        }
        return new AccountInfo.Builder().userId(account.name).serviceId(serviceId).passToken(passToken)
                .hasPassword(am.getPassword(account) != null).build();
    }
}
