/*
 * Stand-in for the outside account SDK's sign-in screen. It takes a user name and a password and
 * keeps the account in Android's own AccountManager on this machine; it also confirms the password
 * of an existing account. Nothing is signed in unless the user submits this screen.
 */
package com.xiaomi.passport.ui;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.xiaomi.passport.R;
import com.xiaomi.passport.accountmanager.XiaomiAccountManager;

/**
 * Login (ACTION_LOGIN): a new user name adds an account of the given type; an existing one must
 * come with its password. Returns RESULT_OK with the account name and type.
 * Confirm (ACTION_CONFIRM_CREDENTIALS): the account is fixed; a matching password returns
 * RESULT_OK, a wrong one RESULT_FIRST_USER, both with AccountManager.KEY_BOOLEAN_RESULT.
 * Back returns RESULT_CANCELED.
 */
public class PassportLoginActivity extends Activity {
    public static final String ACTION_LOGIN = "com.xiaomi.passport.action.LOGIN";
    public static final String ACTION_CONFIRM_CREDENTIALS = "com.xiaomi.passport.action.CONFIRM_CREDENTIALS";

    private String mAccountType;
    private String mConfirmName;
    private EditText mUserNameView;
    private EditText mPasswordView;
    private TextView mErrorView;

    public static Intent newLoginIntent(Context context, String accountType) {
        return new Intent(context, PassportLoginActivity.class)
                .setAction(ACTION_LOGIN)
                .putExtra(AccountManager.KEY_ACCOUNT_TYPE, accountType);
    }

    public static Intent newConfirmIntent(Context context, Account account) {
        return new Intent(context, PassportLoginActivity.class)
                .setAction(ACTION_CONFIRM_CREDENTIALS)
                .putExtra(AccountManager.KEY_ACCOUNT_TYPE, account.type)
                .putExtra(AccountManager.KEY_ACCOUNT_NAME, account.name);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.passport_login);
        Intent intent = getIntent();
        mAccountType = intent.getStringExtra(AccountManager.KEY_ACCOUNT_TYPE);
        if (TextUtils.isEmpty(mAccountType)) {
            mAccountType = XiaomiAccountManager.LOCAL_ACCOUNT_TYPE;
        }
        if (ACTION_CONFIRM_CREDENTIALS.equals(intent.getAction())) {
            mConfirmName = intent.getStringExtra(AccountManager.KEY_ACCOUNT_NAME);
        }

        TextView titleView = findViewById(R.id.passport_login_title);
        mUserNameView = findViewById(R.id.passport_login_user_name);
        mPasswordView = findViewById(R.id.passport_login_password);
        mErrorView = findViewById(R.id.passport_login_error);
        if (mConfirmName != null) {
            titleView.setText(R.string.passport_confirm_title);
            mUserNameView.setText(mConfirmName);
            mUserNameView.setEnabled(false);
        }
        findViewById(R.id.passport_login_submit).setOnClickListener(this::onSubmit);
    }

    private void onSubmit(View view) {
        String userName = mUserNameView.getText().toString().trim();
        String password = mPasswordView.getText().toString();
        if (TextUtils.isEmpty(userName) || TextUtils.isEmpty(password)) {
            mErrorView.setText(R.string.passport_error_empty);
            return;
        }
        AccountManager am = AccountManager.get(this);
        Account account = new Account(userName, mAccountType);
        boolean exists = false;
        for (Account a : am.getAccountsByType(mAccountType)) {
            if (a.name.equals(userName)) {
                exists = true;
                break;
            }
        }

        if (mConfirmName != null) {
            boolean pass = exists && password.equals(am.getPassword(account));
            setResult(pass ? RESULT_OK : RESULT_FIRST_USER,
                    new Intent().putExtra(AccountManager.KEY_BOOLEAN_RESULT, pass));
            finish();
            return;
        }

        if (exists) {
            if (!password.equals(am.getPassword(account))) {
                mErrorView.setText(R.string.passport_error_wrong_password);
                return;
            }
        } else {
            Bundle userData = new Bundle();
            userData.putString(XiaomiAccountManager.USER_DATA_USER_NAME, userName);
            if (!am.addAccountExplicitly(account, password, userData)) {
                mErrorView.setText(R.string.passport_error_add_failed);
                return;
            }
        }
        setResult(RESULT_OK, new Intent()
                .putExtra(AccountManager.KEY_ACCOUNT_NAME, userName)
                .putExtra(AccountManager.KEY_ACCOUNT_TYPE, mAccountType));
        finish();
    }
}
