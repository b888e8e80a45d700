/*
 * Reacts to identity-status callbacks of PartnerVerifyContract.View2, driven by the
 * PartnerVerifyPresenter created in onCreatePresenter, and reports the outcome as this fragment's
 * result. A progress dialog shows from activity creation until a callback arrives. The matched,
 * not-matched, needs-review and error callbacks each set a result and finish. The not-verified
 * callback either opens VerifyIdentityIntroductionFragment under REQUEST_INTRODUCTION or goes
 * straight to verification. Verification is handed to PermissionAspect together with the
 * NeedPermission annotation of X2; X2 then starts IdentityVerifier under REQUEST_VERIFY, and
 * doActivityResult reads the JSON answer.
 */
package com.norlatix.identity.ui;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.mifi.apm.trace.core.ApmTrace;
import com.norlatix.common.base.BasePresenter;
import com.norlatix.common.ui.pub.BasePaymentFragment;
import com.norlatix.common.ui.pub.TranslucentStatusActivity;
import com.norlatix.common.utils.Logger;
import com.norlatix.common.utils.ToastUtils;
import com.norlatix.identity.R;
import com.norlatix.identity.data.VerifyResponse;
import com.norlatix.identity.presenter.PartnerVerifyContract;
import com.norlatix.identity.presenter.PartnerVerifyPresenter;
import com.norlatix.wallet.model.identity.VerifyParams;
import com.xiaomi.jr.permission.GrantState;
import com.xiaomi.jr.permission.NeedPermission;
import com.xiaomi.jr.permission.PermissionAspect;

import java.lang.annotation.Annotation;

import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.runtime.reflect.Factory;

import tracking.TrackHelper;
import verification.IdentityVerifier;

public class PartnerCheckIdentityStatusFragment extends BasePaymentFragment
        implements PartnerVerifyContract.View2 {
    private static final String logTag = "verify_partner";

    /**
     * REQUEST_VERIFY tags the activity result that follows IdentityVerifier. REQUEST_INTRODUCTION
     * tags the fragment result from the introduction screen.
     */
    private static final int REQUEST_VERIFY = 1;
    private static final int REQUEST_INTRODUCTION = 2;

    @Override
    public void doActivityCreated(Bundle savedInstanceState) {
        ApmTrace.methodEnter(24715);
        super.doActivityCreated(savedInstanceState);

        // Dismissed by handleError, onIdentityNotVerified, onVerifyNotMatch, onVerifyMatched and
        // onVerifyNeedReview.
        showProgressDialog(R.string.norlatix_handle_loading);
        ApmTrace.methodExit(24715);
    }

    @Override
    public BasePresenter onCreatePresenter() {
        ApmTrace.methodEnter(24716);
        PartnerVerifyPresenter presenter = new PartnerVerifyPresenter();
        ApmTrace.methodExit(24716);
        return presenter;
    }

    /**
     * Shows errDesc as a toast, records the code and description through markError, and finishes;
     * no explicit setResult call is made here.
     */
    @Override
    public void handleError(int code, String errDesc, Throwable e) {
        ApmTrace.methodEnter(24740);
        dismissProgressDialog();
        ToastUtils.showToast(getHostActivity(), errDesc);
        markError(code, errDesc);
        finish();
        ApmTrace.methodExit(24740);
    }

    @Override
    public void onIdentityNotVerified(boolean skipSuccess, String processId) {
        try {
            ApmTrace.methodEnter(24739);
            Logger.i(logTag, "not verified");
            dismissProgressDialog();
            // Stores skipSuccess in the session storage under processId and the key "skipSuccess"
            // before any screen or permission request starts.
            getSession().getStorage().put(processId, "skipSuccess", skipSuccess);
            trackVerifyEvent("NeedVerify");

            // With no arguments the introduction is shown. With arguments but no skipIntroduction
            // key it is skipped, because the default read here is true.
            boolean skipIntroduction = false;
            if (getArguments() != null) {
                skipIntroduction = getArguments().getBoolean("skipIntroduction", true);
            }
            if (!skipIntroduction) {
                // getArguments() is passed on unchanged, so the introduction receives this
                // fragment's arguments, including canCancel when present.
                startFragmentForResult(VerifyIdentityIntroductionFragment.class, getArguments(),
                        REQUEST_INTRODUCTION, null, TranslucentStatusActivity.class);
            } else {
                // call of X2() routed through the permission aspect
                GrantState[] grantStates = new GrantState[0];
                // This path builds its join point from verifyCallPointcutAfter, while
                // doFragmentResult uses verifyCallPointcut; both start with an empty grant array.
                JoinPoint joinPoint = Factory.makeJP(verifyCallPointcutAfter, this, this, (Object) grantStates);
                PermissionAspect permissionAspect = PermissionAspect.aspectOf();
                Object[] closureState = {this, this, grantStates, joinPoint};
                ProceedingJoinPoint proceedingJoinPoint =
                        new NotVerifiedVerifyClosure(closureState).linkClosureAndJoinPoint(4112);
                Annotation annotation = permissionAnnotation;
                // The NeedPermission annotation is read by reflection on the first attempt and
                // cached in a static field shared with doFragmentResult. Renaming X2 or changing
                // its parameter type breaks this lookup, because getDeclaredMethod then throws
                // NoSuchMethodException.
                if (annotation == null) {
                    annotation = PartnerCheckIdentityStatusFragment.class.getDeclaredMethod("X2", GrantState[].class)
                            .getAnnotation(NeedPermission.class);
                    permissionAnnotation = annotation;
                }
                permissionAspect.aroundCallNeedPermissionMethod(proceedingJoinPoint, (NeedPermission) annotation);
            }
            ApmTrace.methodExit(24739);
        } catch (Throwable thrown) {
            // Any throwable, including the checked exceptions from the reflective lookup, leaves
            // the method unchanged through sneakyThrow.
            throw sneakyThrow(thrown);
        }
    }

    @Override
    public void onVerifyNotMatch() {
        // Ends with RESULT_CANCELED and no extras, the same result as a denied permission or a
        // missing verify response.
        ApmTrace.methodEnter(24732);
        Logger.i(logTag, "verify not match");
        dismissProgressDialog();
        setResult(Activity.RESULT_CANCELED);
        finish();
        ApmTrace.methodExit(24732);
    }

    /**
     * Handles IdentityVerifier's boolean callback. False cancels and finishes; true does nothing
     * here, leaving the fragment open for doActivityResult.
     */
    private void onFinishVerifyResult(boolean verifyResult) {
        ApmTrace.methodEnter(24742);
        if (!verifyResult) {
            Logger.i(logTag, "verify start finished, result: " + verifyResult);
            setResult(Activity.RESULT_CANCELED);
            finish();
        }
        ApmTrace.methodExit(24742);
    }

    private void trackVerifyEvent(String value) {
        ApmTrace.methodEnter(24741);
        TrackHelper.trackEvent("partnerIdVerify", "all", "types", value);
        ApmTrace.methodExit(24741);
    }

    /**
     * Requires CAMERA and READ_MEDIA_IMAGES. GrantState.isGranted on the given states decides
     * between starting IdentityVerifier with the presenter's VerifyParams and a plain cancel. The
     * name and parameter type must stay as they are for the reflective annotation lookup.
     */
    @NeedPermission(value = {Manifest.permission.CAMERA, Manifest.permission.READ_MEDIA_IMAGES})
    private void X2(GrantState... grantStates) {
        ApmTrace.methodEnter(24719);
        boolean isGranted = GrantState.isGranted(grantStates);
        if (isGranted) {
            Logger.i(logTag, "permission grant");
            VerifyParams verifyParams =
                    ((PartnerVerifyContract.Presenter) getPresenter()).getVerifyParams();
            IdentityVerifier verifier = new IdentityVerifier(getSession());
            // The verifier receives REQUEST_VERIFY, the code doActivityResult checks, and its
            // boolean answer goes to onFinishVerifyResult.
            verifier.verify(this, REQUEST_VERIFY, verifyParams, result -> onFinishVerifyResult(result));
        } else {
            Logger.i(logTag, "permission denied");
            setResult(Activity.RESULT_CANCELED);
            finish();
        }
        ApmTrace.methodExit(24719);
    }

    @Override
    public void onVerifyMatched(String data) {
        ApmTrace.methodEnter(24730);
        Logger.i(logTag, "verify matched");
        trackVerifyEvent("ReturnSuccess");
        dismissProgressDialog();
        Bundle bundle = new Bundle();
        bundle.putString("responseData", data);
        setResult(Activity.RESULT_OK, bundle);
        finish();
        ApmTrace.methodExit(24730);
    }

    @Override
    public void onVerifyNeedReview(String data) {
        ApmTrace.methodEnter(24734);
        Logger.i(logTag, "verify need review");
        dismissProgressDialog();
        Bundle bundle = new Bundle();
        bundle.putString("responseData", data);
        bundle.putInt("errcode", 11);
        bundle.putString("errDesc", getString(R.string.norlatix_verify_need_review));
        setResult(Activity.RESULT_CANCELED, bundle);
        finish();
        ApmTrace.methodExit(24734);
    }

    @Override
    public void doActivityResult(int requestCode, int resultCode, Intent data) {
        ApmTrace.methodEnter(24727);
        super.doActivityResult(requestCode, resultCode, data);
        // Only REQUEST_VERIFY is handled; any other request code gets the base handling alone.
        if (requestCode == REQUEST_VERIFY) {
            Logger.i(logTag, "verify result code: " + resultCode);
            VerifyResponse verifyResponse = null;
            // A null intent, an unparsable verifyResult extra and a failed response all finish.
            // The first two report RESULT_CANCELED, while a failure goes through markError
            // instead.
            if (data == null) {
                Logger.i(logTag, "verify result data is null");
                setResult(Activity.RESULT_CANCELED);
                finish();
            } else {
                String resultJson = data.getStringExtra("verifyResult");
                verifyResponse = VerifyResponse.parse(resultJson);
                if (verifyResponse != null) {
                    // On success the fragment does not finish here; control passes to
                    // PartnerVerifyPresenter.onVerifySuccess.
                    if (verifyResponse.isSuccess()) {
                        trackVerifyEvent("verifySuccess");
                        Logger.i(logTag, "verify success");
                        ((PartnerVerifyPresenter) getPresenter()).onVerifySuccess();
                    } else {
                        Logger.i(logTag, "verify failed, errCode: " + verifyResponse.getErrorCode()
                                + "  errDesc: " + verifyResponse.getErrorDesc());
                        markError(verifyResponse.getErrorCode(), verifyResponse.getErrorDesc());
                        finish();
                    }
                } else {
                    Logger.i(logTag, "verify response is null");
                    setResult(Activity.RESULT_CANCELED);
                    finish();
                }
            }
        }
        ApmTrace.methodExit(24727);
    }

    @Override
    public void doFragmentResult(int requestCode, int resultCode, Bundle args) {
        try {
            ApmTrace.methodEnter(24717);
            super.doFragmentResult(requestCode, resultCode, args);
            if (requestCode == REQUEST_INTRODUCTION) {
                // The introduction's result is adopted before branching. Its skip answer,
                // RESULT_OK, therefore becomes this fragment's result, and a confirm leaves
                // RESULT_CANCELED in place unless a later callback sets another result.
                setResult(resultCode, args);
                // Only the confirm answer, RESULT_CANCELED with isNeedVerifyIdentity true, goes on
                // to verification. RESULT_OK, or a cancel without that flag or without a bundle,
                // finishes right away.
                if (resultCode == Activity.RESULT_CANCELED
                        && args != null && args.getBoolean("isNeedVerifyIdentity", false)) {
                    // call of X2() routed through the permission aspect
                    GrantState[] grantStates = new GrantState[0];
                    JoinPoint joinPoint = Factory.makeJP(verifyCallPointcut, this, this, (Object) grantStates);
                    PermissionAspect permissionAspect = PermissionAspect.aspectOf();
                    Object[] closureState = {this, this, grantStates, joinPoint};
                    ProceedingJoinPoint proceedingJoinPoint =
                            new IntroductionVerifyClosure(closureState).linkClosureAndJoinPoint(4112);
                    Annotation annotation = permissionAnnotation;
                    if (annotation == null) {
                        annotation = PartnerCheckIdentityStatusFragment.class.getDeclaredMethod("X2", GrantState[].class)
                                .getAnnotation(NeedPermission.class);
                        permissionAnnotation = annotation;
                    }
                    permissionAspect.aroundCallNeedPermissionMethod(proceedingJoinPoint, (NeedPermission) annotation);
                } else {
                    finish();
                }

            }
            ApmTrace.methodExit(24717);
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    /**
     * Filled once by the static block below. permissionAnnotation starts null and is set on the
     * first verification attempt from either path.
     */
    private static JoinPoint.StaticPart verifyCallPointcut;
    private static Annotation permissionAnnotation;
    private static JoinPoint.StaticPart verifyCallPointcutAfter;

    static {
        ApmTrace.methodEnter(24745);
        initJoinPoints();
        ApmTrace.methodExit(24745);
    }

    /**
     * Both static parts describe the same method-call signature and differ only in the final
     * argument. The first is used by doFragmentResult and the second by onIdentityNotVerified.
     */
    private static void initJoinPoints() {
        ApmTrace.methodEnter(24753);
        Factory factory = new Factory("PartnerCheckIdentityStatusFragment.java", PartnerCheckIdentityStatusFragment.class);
        verifyCallPointcut = factory.makeSJP("method-call", factory.makeMethodSig("82", "startVerify", "com.norlatix.identity.ui.PartnerCheckIdentityStatusFragment", "[Lcom.xiaomi.jr.permission.GrantState;", "states", "", "void"), 54);
        verifyCallPointcutAfter = factory.makeSJP("method-call", factory.makeMethodSig("82", "startVerify", "com.norlatix.identity.ui.PartnerCheckIdentityStatusFragment", "[Lcom.xiaomi.jr.permission.GrantState;", "states", "", "void"), 158);
        ApmTrace.methodExit(24753);
    }

    /**
     * Both advice helpers forward to X2 on target with the given grant states.
     */
    static final void startVerifyBeforeAdvice(PartnerCheckIdentityStatusFragment tempInstance, PartnerCheckIdentityStatusFragment target, GrantState[] grantStateArr, JoinPoint joinPoint) {
        ApmTrace.methodEnter(24749);
        target.X2(grantStateArr);
        ApmTrace.methodExit(24749);
    }

    static final void startVerifyAfterAdvice(PartnerCheckIdentityStatusFragment tempInstance, PartnerCheckIdentityStatusFragment target, GrantState[] grantStateArr, JoinPoint joinPoint) {
        ApmTrace.methodEnter(24752);
        target.X2(grantStateArr);
        ApmTrace.methodExit(24752);
    }

    // rethrows any throwable unchanged without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast to T is erased, so nothing is checked at run time. The declared
        // RuntimeException return type only lets callers write throw sneakyThrow(...).
        throw (T) thrown;
    }
}
