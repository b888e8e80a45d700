/*
 * Asks the user to agree to face verification in a dialog, runs the verification through
 * FaceVerifyViewModel, and returns the outcome as this fragment's result. doActivityCreated reads
 * processId and the scene from the arguments and then shows the dialog. Agreeing calls
 * startFaceVerify, which passes the argument values to the view model; the result LiveData then
 * delivers to handleVerifyResult, which sets the result and finishes. Declining, pressing back or
 * a missing processId all end with RESULT_CANCELED and errDesc "cancel". The dialog callbacks and
 * the lifecycle methods share two pieces of state: the shouldShowAuthDialog flag and the
 * authDialog reference.
 */
package com.norlatix.identity.ui;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.style.ClickableSpan;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.ViewModelProvider;

import com.mifi.apm.trace.core.ApmTrace;
import com.norlatix.common.entry.EntryManager;
import com.norlatix.common.ui.pub.BasePaymentFragment;
import com.norlatix.common.ui.pub.CommonDialog;
import com.norlatix.common.utils.Logger;
import com.norlatix.identity.R;
import com.norlatix.identity.viewmodel.FaceVerifyViewModel;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import faceverify.PaymentFragmentCallback;
import tracking.TrackEvent;
import tracking.TrackSender;

public class FaceVerifyFragment extends BasePaymentFragment implements PaymentFragmentCallback {

    private static final String logTag;

    static {
        ApmTrace.methodEnter(17783);
        logTag = FaceVerifyFragment.class.getSimpleName();
        ApmTrace.methodExit(17783);
    }

    private FaceVerifyViewModel viewModel;

    private String processId;

    private CommonDialog authDialog;
    /**
     * Chooses the dialog text and behaviour in showAuthorizationDialog. Scenes 1 and 2 each get
     * their own message with a tappable agreement link, and any other value gets a plain message.
     */
    @SceneType
    private int verifyScene;

    /**
     * Either dialog button clears this flag, so a later doActivityCreated on this same instance
     * does not show the dialog again.
     */
    private boolean shouldShowAuthDialog = true;

    @Override
    public void doActivityCreated(Bundle savedInstanceState) {
        ApmTrace.methodEnter(17763);
        super.doActivityCreated(savedInstanceState);
        final LifecycleOwner lifecycleOwner = getViewLifecycleOwner();
        viewModel =  new ViewModelProvider(this).get(FaceVerifyViewModel.class);
        // Because the observer is bound to the view lifecycle owner, results are delivered only
        // while the view is at least started, and the observer is dropped when the view is
        // destroyed.
        viewModel.getResultLiveData().observe(lifecycleOwner, this::handleVerifyResult);

        processId = getArguments().getString("processId");
        verifyScene = getArguments().getInt("faceVerifyScene");
        // An empty or null processId skips the dialog and ends the fragment with the same cancel
        // result that the back button gives.
        if (TextUtils.isEmpty(processId)) {
            Logger.i(logTag, "processId is null, return");
            setCancelResult();
            finish();
        } else {
            if (shouldShowAuthDialog) {
                showAuthorizationDialog();
            }
        }
        ApmTrace.methodExit(17763);
    }

    /**
     * Reads the identity fields from the arguments again rather than from the fields set in
     * doActivityCreated, then starts the query on the view model. Nothing is returned here; the
     * fragment learns the outcome only through the LiveData observer registered in
     * doActivityCreated.
     */
    private void startFaceVerify() {
        ApmTrace.methodEnter(17773);
        Bundle bundle = this.getArguments();
        String processId = bundle.getString("processId");
        String userName = bundle.getString("userName");
        String certNumber = bundle.getString("idCard");
        String certType = bundle.getString("certType");
        viewModel.queryFaceVerifyParams(getHostActivity(), processId, userName, certNumber, certType);
        ApmTrace.methodExit(17773);
    }

    @Override
    public void doBackPressed() {
        ApmTrace.methodEnter(17776);
        // Setting the result first means it is already in place when the base back handling runs.
        setCancelResult();
        super.doBackPressed();
        ApmTrace.methodExit(17776);
    }

    /**
     * Passes the view model's errorCode straight through as the result code, with errorDesc stored
     * under errDesc, so callers read success or failure from that code.
     */
    private void handleVerifyResult(FaceVerifyViewModel.VerifyResult verifyResult) {
        ApmTrace.methodEnter(17775);
        Logger.i(logTag, "return result code : "+ verifyResult.errorCode+" ; desc : "+verifyResult.errorDesc);
        Bundle args = new Bundle();
        args.putString("errDesc", verifyResult.errorDesc);
        setResult(verifyResult.errorCode, args);
        finish();
        ApmTrace.methodExit(17775);
    }

    /**
     * Used by the empty-processId path, the back button and the disagree button, all of which
     * report RESULT_CANCELED with errDesc "cancel".
     */
    private void setCancelResult() {
        ApmTrace.methodEnter(17778);
        Bundle args = new Bundle();
        args.putString("errDesc", "cancel");
        setResult(Activity.RESULT_CANCELED, args);
        ApmTrace.methodExit(17778);
    }

    /**
     * Builds and shows the consent dialog. Only scene 1 passes cancelable true, and every scene
     * turns off closing on an outside touch.
     */
    private void showAuthorizationDialog() {
        ApmTrace.methodEnter(17770);
        String title = getString(R.string.norlatix_face_authorization);
        CharSequence message;
        boolean cancelable;
        String agree = getString(R.string.norlatix_agree_without_ug_bo);
        String disagree = getString(R.string.norlatix_cancel_without_ug_bo);
        // scene 1: find password
        if (verifyScene == 1) {
            cancelable = true;
            String declareStr = getResources().getString(R.string.norlatix_find_pwd_face_auth_dia_msg_license);
            // The license text is formatted into the message, and indexOf finds where it landed.
            // For example, a 5-character link text placed at index 10 gives a span from 10 to 15.
            // The message resource must contain the placeholder: without it indexOf returns -1,
            // and setSpan rejects a negative start.
            String messStr = getResources().getString(R.string.norlatix_find_pwd_face_auth_dia_msg, declareStr);
            SpannableString spannableString = new SpannableString(messStr);
            message = spannableString;
            int declareStart = messStr.indexOf(declareStr);
            int declareEnd = declareStart + declareStr.length();
            spannableString.setSpan(new ClickableSpan() {
                @SensorsDataInstrumented
                @Override
                public void onClick(View widget) {
                    ApmTrace.methodEnter(17735);
                    EntryManager.getInstance().enter("norlatix.faceAgreement" ,getHostActivity(), "https://static.example/agreement/face-info-pro-declare.html", null, -1);
                    SensorsDataAutoTrackHelper.trackViewOnClick(widget);
                    ApmTrace.methodExit(17735);
                }
                @Override
                public void updateDrawState(TextPaint ds) {
                    ApmTrace.methodEnter(17736);
                    ds.setColor(getResources().getColor(R.color.airstar_color_blue));
                    ApmTrace.methodExit(17736);
                }
            }, declareStart, declareEnd, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        // scene 2: one-click bind card
        } else if  (verifyScene == 2){
            String declareStr = getResources().getString(R.string.norlatix_face_auth_agreement);
            String messStr = getResources().getString(R.string.norlatix_oneclick_bindcard_face_auth_message, declareStr);
            SpannableString spannableString = new SpannableString(messStr);
            message = spannableString;
            int declareStart = messStr.indexOf(declareStr);
            int declareEnd = declareStart + declareStr.length();
            spannableString.setSpan(new ClickableSpan() {
                @SensorsDataInstrumented
                @Override
                public void onClick(@NonNull View widget) {
                    ApmTrace.methodEnter(17737);
                    EntryManager.getInstance().enter("norlatix.faceAgreement" ,getHostActivity(), "https://static.example/agreement/face-info-pro-declare.html", null, -1);
                    SensorsDataAutoTrackHelper.trackViewOnClick(widget);
                    ApmTrace.methodExit(17737);
                }
                @Override
                public void updateDrawState(@NonNull TextPaint ds) {
                    ApmTrace.methodEnter(17738);
                    ds.setColor(getResources().getColor(R.color.airstar_color_blue));
                    ApmTrace.methodExit(17738);
                }
            }, declareStart, declareEnd, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            cancelable = false;
            // Only scene 2 sends a page event, and it is tagged with this flow's processId at the
            // time the dialog is built.
            TrackEvent event = TrackEvent.create();
            event.setPage("bindCard_oneStepBind_faceVerifyPage");
            event.put("processId", processId)
                    .put("clientType", "01");
            TrackSender.send(event);
        } else {
            // Any scene other than 1 or 2 gets a plain message with no link, including 0, which
            // getInt returns when the argument is absent.
            cancelable = false;
            message = getString(R.string.norlatix_face_authentication_dia_msg);
        }
        // Both buttons route to the private handlers below. These handlers are the only places
        // that move the flow forward from the dialog.
        authDialog = new CommonDialog.Builder(getHostActivity())
                .title(title)
                .message(message)
                .cancelable(cancelable)
                .cancelOnTouchOutside(false)
                .positiveButton(agree, (dialog, which) -> onConfirmClicked(dialog, which))
                .negativeButton(disagree, (dialog, which) -> onCancelClicked(dialog, which))
                .buttonStyle(2)
                .create();
        authDialog.show();
        ApmTrace.methodExit(17770);
    }

    @SensorsDataInstrumented
    private void onConfirmClicked(DialogInterface dialog, int which) {
        ApmTrace.methodEnter(17782);
        Logger.i(logTag, "confirm clicked");
        // The flag is cleared before the query starts, so a rebuilt view does not ask again while
        // the query is running.
        shouldShowAuthDialog = false;
        startFaceVerify();
        SensorsDataAutoTrackHelper.trackDialog(dialog, which);
        ApmTrace.methodExit(17782);
    }

    @SensorsDataInstrumented
    private void onCancelClicked(DialogInterface dialog, int which) {
        ApmTrace.methodEnter(17781);
        Logger.i(logTag, "cancel clicked");
        shouldShowAuthDialog = false;
        setCancelResult();
        finish();
        SensorsDataAutoTrackHelper.trackDialog(dialog, which);
        ApmTrace.methodExit(17781);
    }

    /**
     * Dismisses a dialog that is still on screen so it does not outlive the fragment, and drops
     * the reference before the base teardown.
     */
    @Override
    public void doDestroy() {
        ApmTrace.methodEnter(17780);
        if (authDialog != null) {
            if (authDialog.isShowing()) {
                authDialog.dismiss();
            }
            authDialog = null;
        }
        super.doDestroy();
        ApmTrace.methodExit(17780);
    }

}
