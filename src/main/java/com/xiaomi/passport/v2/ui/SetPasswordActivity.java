/*
 * Lets the signed-in Xiaomi account set a password. onCreate looks up the account, closes the
 * screen if there is none, and otherwise shows SetPasswordFragment with the intent extras. When
 * that fragment calls onSetPassword, a background task builds SetPasswordParams and setPassword
 * sends the request from the main thread. On success the new pass token is stored and the activity
 * finishes; if the phone ticket is invalid and none was given, sendVerifyCode runs and then
 * VerifyCodeFragment is shown; other outcomes show an error dialog. Pending tasks are held in
 * fields so onDestroy can cancel them.
 */
package com.xiaomi.passport.v2.ui;

import android.accounts.Account;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Toast;

import com.xiaomi.core.account.data.AccountInfo;
import com.xiaomi.core.account.data.AuthTokenData;
import com.xiaomi.core.account.data.PassportInfo;
import com.xiaomi.core.account.data.SetPasswordParams;
import com.xiaomi.core.utils.AccountLog;
import com.xiaomi.passport.R;
import com.xiaomi.passport.accountmanager.AccountManagerProxy;
import com.xiaomi.passport.helper.PassportInfoHelper;
import com.xiaomi.passport.request.AccountAdder;
import com.xiaomi.passport.request.AccountTask;
import com.xiaomi.passport.request.PassportFuture;
import com.xiaomi.passport.request.PassportRequests;
import com.xiaomi.passport.ui.BaseActivity;
import com.xiaomi.passport.ui.SimpleDialogFragment;
import com.xiaomi.passport.utils.AccountHelper;
import com.xiaomi.passport.utils.ExecutorHelper;
import com.xiaomi.passport.utils.FragmentHelper;
import com.xiaomi.passport.utils.FragmentSwitcher;
import com.xiaomi.passport.v2.data.ErrorType;

/**
 * Both fragments call back into this activity: SetPasswordFragment through onSetPassword, and
 * VerifyCodeFragment through sendVerifyCode.
 */
public class SetPasswordActivity extends BaseActivity
        implements VerifyCodeFragment.VerifyCodeSender, SetPasswordFragment.SetPasswordListener {
    /**
     * Request from the latest setPassword call, kept only so onDestroy can cancel it while it is
     * unfinished.
     */
    private PassportFuture<String> setPasswordTask;
    /**
     * Each sendVerifyCode call overwrites this, so only the latest send can be cancelled.
     */
    private PassportFuture<String> sendVcodeTask;
    /**
     * Also serves as a guard: while it is not FINISHED, a repeated onSetPassword is logged and
     * ignored.
     */
    private AsyncTask<Void, Void, SetPasswordParams> passwordTask;
    /**
     * Holds the most recently shown progress dialog; showProgress dismisses the previous one
     * before replacing it.
     */
    private SimpleDialogFragment progressDialog;
    /**
     * Read by the request builder, by getServiceToken and by the success callback.
     */
    private Account account;
    /**
     * May be null or empty; only sendVerifyCode reads it, and it falls back to "passportapi" in
     * that case.
     */
    private String serviceId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        account = AccountHelper.getXiaomiAccount(this);
        // With no account the activity finishes at once and no fragment or service id is set up.
        if (account == null) {
            finish();
        } else {
            SetPasswordFragment detail = new SetPasswordFragment();
            Bundle bundle = getIntent().getExtras();
            detail.setArguments(bundle);
            FragmentHelper.addFragment(getFragmentManager(), android.R.id.content, detail);
            serviceId = getIntent().getStringExtra("service_id");
        }
    }

    @Override
    protected void onDestroy() {
        finish();
        // Only unfinished work is cancelled; isDone and the FINISHED status skip tasks that
        // already completed.
        if (setPasswordTask != null && !setPasswordTask.isDone()) {
            setPasswordTask.cancel(true);
        }
        if (sendVcodeTask != null && !sendVcodeTask.isDone()) {
            sendVcodeTask.cancel(true);
        }
        if (passwordTask != null && passwordTask.getStatus() != AsyncTask.Status.FINISHED) {
            passwordTask.cancel(true);
        }
        super.onDestroy();
    }

    @Override
    public void onSetPassword(final String password, final String phoneTicket) {
        final Context context = getApplicationContext();
        // A second tap while the params are still being built must not start a parallel request.
        if (passwordTask != null && passwordTask.getStatus() != AsyncTask.Status.FINISHED) {
            AccountLog.warn("SetPasswordActivity", "set pwd params task is running");
        } else {
            passwordTask = new AsyncTask<Void, Void, SetPasswordParams>() {
                @Override
                protected SetPasswordParams doInBackground(Void[] params) {
                    return buildRequest(params);
                }

                @Override
                protected void onPostExecute(SetPasswordParams request) {
                    handleResult(request);
                }

                // Runs on the executor thread, so the account manager lookup in getServiceToken
                // and the passport info read stay off the main thread.
                protected SetPasswordParams buildRequest(Void... params) {
                    return new SetPasswordParams.Builder(account.name)
                            .password(password)
                            .phoneTicket(phoneTicket)
                            .serviceToken(getServiceToken(context))
                            .serviceId("passportapi")
                            .passportInfo(PassportInfoHelper.getPassportInfo(context, "passportapi"))
                            .build();
                }

                protected void handleResult(SetPasswordParams request) {
                    // onPostExecute runs on the main thread, so setPassword can show dialogs
                    // directly.
                    setPassword(request);
                }
            };
            passwordTask.executeOnExecutor(ExecutorHelper.getExecutor());
        }
    }

    private void setPassword(final SetPasswordParams request) {
        showProgress(getString(R.string.passport_setting));
        setPasswordTask = new PassportRequests().setPassword(request, new PassportRequests.SetPasswordCallback() {
            @Override
            public void onSuccess(String passToken) {
                AccountLog.info("SetPasswordActivity", "set success");
                // The stored account keeps the same user id, gets the pass token returned by the
                // server, and is marked as having a password.
                AccountInfo accountInfo = new AccountInfo.Builder()
                        .userId(account.name)
                        .passToken(passToken)
                        .hasPassword(true)
                        .build();
                // The activity finishes only once the account update reports back, whatever its
                // result; -1 is the value of Activity.RESULT_OK.
                AccountAdder.getInstance(getApplicationContext()).addOrUpdateAccount(accountInfo, new AccountTask.Callback() {
                    @Override
                    protected void onResult(AccountTask.Result result) {
                        finishWithResult(-1);
                    }
                });
                // The progress dialog closes as soon as the update is scheduled, before its
                // callback arrives.
                dismissProgress();
            }

            @Override
            public void onPasswordAlreadySet() {
                dismissProgress();
                AccountLog.warn("SetPasswordActivity", "has set password");
                // An already set password is reported with the generic server error message.
                showErrorDialog(R.string.passport_reset_fail_title, ErrorType.ERROR_SERVER.messageResId);
            }

            @Override
            public void onInvalidPhoneTicket() {
                dismissProgress();
                // without a phone ticket, a verify code is sent first
                if (TextUtils.isEmpty(request.phoneTicket)) {
                    sendVerifyCode(new VerifyCodeFragment.CodeSentCallback() {
                        @Override
                        public void onCodeSent(String code) {
                            // The string delivered on a successful send is passed on with the
                            // password the user entered, so the verify screen can retry without
                            // asking for it again.
                            startVerification(request.password, code);
                        }
                    });
                } else {
                    // A ticket was given but rejected, so a new code is not requested
                    // automatically.
                    showErrorDialog(R.string.passport_reset_fail_title, ErrorType.ERROR_PHONE_TICKET.messageResId);
                }
            }

            @Override
            public void onAuthFailed() {
                dismissProgress();
                showErrorDialog(R.string.passport_reset_fail_title, ErrorType.ERROR_AUTH_FAIL.messageResId);
            }

            @Override
            public void onError(PassportRequests.ErrorCode error, String reason) {
                dismissProgress();
                AccountLog.error("SetPasswordActivity", reason);
                // The message comes from the error code's mapping; the reason string is only
                // logged.
                showErrorDialog(R.string.passport_reset_fail_title, ErrorType.fromErrorCode(error));
            }
        });
    }

    @Override
    public void sendVerifyCode(final VerifyCodeFragment.CodeSentCallback callback) {
        final Context context = getApplicationContext();
        // Loads passport info on the executor thread before the send request is made from the main
        // thread.
        new AsyncTask<Void, Void, PassportInfo>() {
            @Override
            protected PassportInfo doInBackground(Void[] params) {
                return loadRequest(params);
            }

            @Override
            protected void onPostExecute(PassportInfo passportInfo) {
                handleAccount(passportInfo);
            }

            protected PassportInfo loadRequest(Void... params) {
                return PassportInfoHelper.getPassportInfo(context, "passportapi");
            }

            protected void handleAccount(PassportInfo passportInfo) {
                // The activity may have started finishing during the background load; then no
                // dialog or request is started.
                if (isFinishing()) {
                    return;
                }
                showProgress(getString(R.string.passport_sending_vcode));
                // Example: with no "service_id" extra, serviceId is null and the code is requested
                // for "passportapi".
                sendVcodeTask = new PassportRequests().sendPhoneVerifyCode(passportInfo, TextUtils.isEmpty(serviceId) ? "passportapi" : serviceId, new PassportRequests.SendVerifyCodeCallback() {
                    @Override
                    public void onSuccess(String tk) {
                        dismissProgress();
                        // A null callback is allowed; the user then only sees the toast.
                        if (callback != null) {
                            callback.onCodeSent(tk);
                        }
                        Toast.makeText(context, R.string.passport_sms_send_success,
                                Toast.LENGTH_LONG).show();
                    }

                    @Override
                    public void onReachLimit() {
                        dismissProgress();
                        showErrorDialog(R.string.passport_send_vcode_failed, ErrorType.ERROR_SEND_PHONE_VCODE_REACH_LIMIT.messageResId);
                    }

                    @Override
                    public void onError(PassportRequests.ErrorCode error, String reason) {
                        dismissProgress();
                        AccountLog.error("SetPasswordActivity", reason);
                        showErrorDialog(R.string.passport_send_vcode_failed, ErrorType.fromErrorCode(error));
                    }
                });
            }
        }.executeOnExecutor(ExecutorHelper.getExecutor());
    }

    private void startVerification(String password, String code) {
        FragmentSwitcher.switchTo(this, VerifyCodeFragment.newInstance(code, password), false);
    }

    /**
     * Returns null when the account manager has no auth token for the account or the stored value
     * does not parse; the builder then receives a null service token.
     */
    private String getServiceToken(Context context) {
        String token = null;
        String userDataStr = AccountManagerProxy.get(context).getAuthToken(account);
        if (!TextUtils.isEmpty(userDataStr)) {
            AuthTokenData userData = AuthTokenData.parse(userDataStr);
            if (userData != null) {
                token = userData.token;
            }
        }
        return token;
    }

    private void showProgress(String message) {
        if (progressDialog != null) {
            dismissProgress();
        }
        progressDialog = new SimpleDialogFragment.Builder(2)
                .setMessage(message)
                .create();
        // Allowing state loss lets the dialog appear even if the activity has already saved its
        // instance state.
        progressDialog.showAllowingStateLoss(getFragmentManager(), "SetPasswordActivity");
    }

    private void dismissProgress() {
        // If the dialog is detached or its activity is finishing, nothing is dismissed and the
        // field stays set until the next showProgress replaces it.
        if (progressDialog != null && progressDialog.getActivity() != null && !progressDialog.getActivity().isFinishing()) {
            progressDialog.dismissAllowingStateLoss();
            progressDialog = null;
        }
    }

    private void showErrorDialog(int title, int message) {
        // Any open progress dialog is closed first so the error dialog is not stacked under it.
        dismissProgress();
        SimpleDialogFragment errorDialog = new SimpleDialogFragment.Builder(1)
                .setTitle(getString(title))
                .setMessage(getString(message))
                .create();
        errorDialog.setPositiveButton(android.R.string.ok, null);
        errorDialog.showAllowingStateLoss(getFragmentManager(), "detail message");
    }
}
