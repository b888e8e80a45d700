/*
 * Hosts the bottom-sheet fragment that offers sign-in with the system account. It reports the
 * outcome both as an activity result and through the "accountAuthenticatorResponse" extra of its
 * intent. It closes whenever the system manager has no account, checking on create, new intent and
 * resume, and on cancel or back it answers RESULT_CANCELED and requests the system manager again.
 * Choosing another sign-in returns a login intent for the caller to start.
 */
package com.xiaomi.jr.app.accounts;

import android.accounts.Account;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.util.Log;

import androidx.appcompat.app.AppCompatActivity;

import com.xiaomi.accountsdk.utils.ParcelableAttackGuardian;
import com.xiaomi.passport.accountmanager.IXiaomiAccountManager;
import com.xiaomi.passport.utils.AccountHelper;

public final class MiFiAddSystemAccountActivity extends AppCompatActivity implements MiFiAddSystemAccountFragment.AddAccountCallback {

    @Override
    public void onSystemLoginClicked() {
        // Finishes with the account name only when the system manager has an account; otherwise
        // the click does nothing and the sheet stays.
        IXiaomiAccountManager accountManager = AccountManagerFactory.getAccountManager(getApplicationContext(), true);
        Account account = accountManager.getXiaomiAccount();
        if (account != null) {
            finishWithAuthenticatorResponse(RESULT_OK, account.name, null);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A successful result from a started activity closes this one without sending an
        // authenticator response.
        if (resultCode == RESULT_OK) {
            finish();
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onBackPressed() {
        finishWithAuthenticatorResponse(RESULT_CANCELED, null, null);
        resetAccountManager();
    }

    @Override
    public void onCancel() {
        finishWithAuthenticatorResponse(RESULT_CANCELED, null, null);
        resetAccountManager();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ParcelableAttackGuardian guardian = new ParcelableAttackGuardian();
        // An intent that fails the guardian's check closes the activity before any account work is
        // done.
        if (!guardian.safeCheck(this)) {
            finish();
            return;
        }
        // No fragment is shown without a system account, because resetIfNoAccount has already
        // finished the activity.
        if (resetIfNoAccount()) {
            return;
        }

        MiFiAddSystemAccountFragment fragment = new MiFiAddSystemAccountFragment();
        // The fragment receives this intent's extras and uses this activity as its callback.
        fragment.setArguments(getIntent().getExtras());
        fragment.setCallback(this);
        fragment.show(getSupportFragmentManager(), "add_system_account");
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        resetIfNoAccount();
    }

    @Override
    protected void onResume() {
        super.onResume();
        resetIfNoAccount();
    }

    @Override
    public void onStartSignIn() {
        // Requests the local manager first, then returns RESULT_CANCELED with the login intent
        // under "intent" for the caller to start.
        AccountManagerFactory.getAccountManager(getApplicationContext(), false);
        Intent rawIntent = LoginIntentFactory.createLoginIntent(getApplicationContext());
        rawIntent.putExtra("service_id", "passportapi");
        rawIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        setResult(RESULT_CANCELED, new Intent().putExtra("intent", rawIntent));
        if (!isFinishing()) {
            finish();
        }
    }

    /**
     * Returns true once it has finished the activity for lack of a system account, so callers can
     * stop.
     */
    private boolean resetIfNoAccount() {
        final IXiaomiAccountManager accountManager = AccountManagerFactory.getAccountManager(getApplicationContext(), true);
        Account account = accountManager.getXiaomiAccount();
        if (account == null) {
            finishWithAuthenticatorResponse(RESULT_CANCELED, null, null);
            // No system account available, reset the account manager.
            resetAccountManager();
            return true;
        } else {
            return false;
        }
    }

    private void resetAccountManager() {
        Log.d("[mifi-login]", "reset accountManager.");
        AccountManagerFactory.getAccountManager(getApplicationContext(), true);
    }

    private void finishWithAuthenticatorResponse(int code, String name, String accountType) {
        Parcelable authResponse = getIntent().getParcelableExtra("accountAuthenticatorResponse");
        Bundle result = AccountHelper.getAccountAuthenticatorResponseResult(code, name, accountType);
        AccountManagerFactory.getAccountManager(getApplicationContext()).handleAccountAuthenticatorResponse(authResponse, result);
        // setResult and finish run only once; a later call while finishing only re-sends the
        // authenticator response.
        if (!isFinishing()) {
            setResult(code);
            finish();
        }

    }
}
