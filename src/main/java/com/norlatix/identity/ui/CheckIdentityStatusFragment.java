/*
 * Runs an identity check inside a payment flow and reports the outcome as this fragment's result.
 * The presenter from onCreatePresenter answers through the IdentityStatusView callbacks: a match
 * returns RESULT_OK at once. A mismatch may first show VerifyIdentityIntroductionFragment and
 * then, behind camera and media permissions, launches IdentityVerifier. The verifier's reply
 * arrives in doActivityResult, which either hands a success back to the presenter, whose
 * returnResult finishes the fragment, or finishes with an error or cancel bundle.
 */
package com.norlatix.identity.ui;

import android.content.Intent;
import android.os.Bundle;

import com.norlatix.sdk.common.base.IPresenter;
import com.norlatix.common.ui.pub.BasePaymentFragment;
import com.norlatix.common.ui.pub.TranslucentStatusActivity;
import com.norlatix.common.utils.LogUtils;
import com.norlatix.common.utils.ToastUtils;
import com.norlatix.identity.R;
import com.norlatix.identity.data.VerifyResponse;
import com.norlatix.identity.presenter.CheckIdentityPresenter;
import com.norlatix.identity.presenter.IdentityContract;
import com.norlatix.wallet.model.identity.VerifyParams;
import com.xiaomi.jr.permission.GrantState;
import com.xiaomi.jr.permission.NeedPermission;
import com.xiaomi.jr.permission.PermissionAspect;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.reflect.Factory;

import verification.IdentityVerifier;

public class CheckIdentityStatusFragment extends BasePaymentFragment implements IdentityContract.IdentityStatusView {
    private static final String LOG_TAG = "verify_local";

    private static final int REQUEST_VERIFY = 1;

    private static final int REQUEST_INTRODUCTION = 2;

    /**
     * IdentityVerifier calls this after trying to start verification; true means the flow
     * continues in doActivityResult, so only a failed start cancels and finishes here.
     */
    private void onVerifyFinished(boolean result) {
        LogUtils.log(LOG_TAG, "verify start finished, result: " + result);

        if (!result) {
            setResult(RESULT_CANCELED);
            finish();
        }
    }

    @Override
    public IPresenter onCreatePresenter() {
        return new CheckIdentityPresenter();
    }

    @Override
    public void doActivityCreated(Bundle savedInstanceState) {
        super.doActivityCreated(savedInstanceState);

        LogUtils.log(LOG_TAG, "doActivityCreated savedInstanceState == null ? " + (savedInstanceState == null));

        // A fresh start shows the loading dialog while the presenter checks the status; a restored
        // instance does not resume the check and instead cancels with an empty bundle and
        // finishes.
        if (savedInstanceState == null) {
            directShowProgressDialog(getResources().getString(R.string.norlatix_handle_loading));
        } else {
            setResult(RESULT_CANCELED, new Bundle());
            finish();
        }
    }

    @Override
    public void onIdentityMatch() {
        dismissProgressDialog();

        setResult(RESULT_OK, new Bundle());
        finish();
    }

    @Override
    public void onIdentityNotMatch() {
        dismissProgressDialog();

        LogUtils.log(LOG_TAG, "identity not match");

        // skipIntroduction defaults to true when arguments exist but lack the key; with null
        // arguments it is false, so the introduction is shown and receives null arguments.
        boolean skipIntroduction = getArguments() != null && getArguments().getBoolean("skipIntroduction", true);
        if (!skipIntroduction) {
            startFragmentForResult(VerifyIdentityIntroductionFragment.class,
                    getArguments(), REQUEST_INTRODUCTION, null, TranslucentStatusActivity.class);
        } else {
            verifyWithPermission();
        }
    }

    @Override
    public void handleError(int errcode, String errDesc, Throwable trace) {
        ToastUtils.showToast(getActivity(), errDesc);

        markError(errcode, errDesc);

        finish();
    }

    @Override
    public void returnResult(int status, Bundle data) {
        LogUtils.log(LOG_TAG, "return result code : " + status);

        dismissProgressDialog();

        if (status == RESULT_OK) {
            data.putInt("code", RESULT_OK);
            setResult(RESULT_OK, data);
        } else {
            setResult(RESULT_CANCELED, data);
        }

        finish();
    }

    @Override
    public void doFragmentResult(int requestCode, int resultCode, Bundle data) {
        super.doFragmentResult(requestCode, resultCode, data);

        // Only the introduction's result is handled here, and its code and bundle become this
        // fragment's result. Verification starts only for resultCode 0 with isNeedVerifyIdentity
        // true; otherwise the fragment finishes with what was forwarded.
        if (requestCode == REQUEST_INTRODUCTION) {
            setResult(resultCode, data);

            if (resultCode == 0 && data != null
                    && data.getBoolean("isNeedVerifyIdentity", false)) {
                verifyWithPermission();
            } else {
                finish();
            }
        }
    }

    @Override
    public void doActivityResult(int requestCode, int resultCode, Intent data) {
        super.doActivityResult(requestCode, resultCode, data);

        if (requestCode == REQUEST_VERIFY) {
            LogUtils.log(LOG_TAG, "verify result code: " + resultCode);

            // Mapping of the verifier's reply: no intent gives RESULT_CANCELED, an unparsable
            // verifyResult gives RESULT_CANCELED with code 2, a failure gives RESULT_ERROR
            // carrying code, errcode and errDesc, and a success goes to the presenter.
            if (data == null) {
                LogUtils.log(LOG_TAG, "verify result data is null");

                setResult(RESULT_CANCELED);
            } else {
                String result = data.getStringExtra("verifyResult");
                Bundle resultData = new Bundle();
                resultData.putString("message", result);
                VerifyResponse response = VerifyResponse.parse(result);
                if (response != null) {
                    if (response.isSuccess()) {
                        // The raw verifyResult string is submitted under "message", and the
                        // progress dialog stays up until returnResult dismisses it.
                        showProgressDialog(getResources().getString(R.string.norlatix_handle_loading));

                        ((IdentityContract.IdentityPresenter) getPresenter()).submitVerifyResult(resultData);

                        // Returning right after this skips the finish below, so the fragment stays
                        // alive until the presenter calls returnResult or handleError.
                        LogUtils.log(LOG_TAG, "verify success");

                        // should stop work here
                        return;
                    } else {
                        LogUtils.log(LOG_TAG, "verify failed, errCode: " + response.getErrorCode() + "  errDesc: " + response.getErrorDesc());

                        resultData.putInt("code", response.getErrorCode());
                        resultData.putInt("errcode", response.getErrorCode());
                        resultData.putString("errDesc", response.getErrorDesc());
                        setResult(RESULT_ERROR, resultData);
                    }
                } else {
                    LogUtils.log(LOG_TAG, "verify response is null");

                    resultData.putInt("code", 2);
                    setResult(RESULT_CANCELED, resultData);
                }
            }
        }

        // Reached for every activity result, including other request codes, so each such result
        // ends the fragment.
        finish();
    }

    // call of startVerify() routed through the permission aspect, as the partner page's calls are
    private void verifyWithPermission() {
        // Builds the closure PermissionAspect expects, where state[2] is the GrantState array that
        // run passes to startVerify. The NeedPermission annotation is read from startVerify by
        // reflection, and any failure, including a missing method, is rethrown as
        // IllegalStateException.
        GrantState[] states = new GrantState[0];
        Object[] closureState = {this, this, states, Factory.makeJP(null, this, this, (Object) states)};
        try {
            PermissionAspect.aspectOf().aroundCallNeedPermissionMethod(new AroundClosure(closureState) {
                @Override
                public Object run(Object[] args) {
                    startVerify((GrantState[]) state[2]);
                    return null;
                }
            }.linkClosureAndJoinPoint(4112), CheckIdentityStatusFragment.class
                    .getDeclaredMethod("startVerify", GrantState[].class).getAnnotation(NeedPermission.class));
        } catch (Throwable t) {
            throw new IllegalStateException(t);
        }
    }

    @NeedPermission({ "android.permission.CAMERA", "android.permission.READ_MEDIA_IMAGES" })
    private void startVerify(GrantState... states) {
        if (GrantState.isGranted(states)) {
            LogUtils.log(LOG_TAG, "permission grant");

            VerifyParams params = ((IdentityContract.IdentityPresenter) getPresenter()).getVerifyParams();

            IdentityVerifier verifier = new IdentityVerifier(getSession());
            verifier.verify(this, REQUEST_VERIFY, params, this::onVerifyFinished);
        } else {
            LogUtils.log(LOG_TAG, "permission denied");

            setResult(RESULT_CANCELED);
            finish();
        }
    }
}
