/*
 * Runs a face verification flow and reports how it ended through LiveData. queryFaceVerifyParams
 * fetches signed parameters from IdentityStatusApi, and startFaceVerify hands them to
 * GenericVerification.startFaceVerify. The SDK answers through onFaceVerifyResult, which moves
 * onto the UI thread and calls finishVerify. finishVerify brings the task forward, then either
 * uploads the SDK result with uploadVerifyResult or posts a cancel. The same token passes
 * unchanged through every step, and resultLiveData is the only state the steps share.
 */
package com.norlatix.identity.viewmodel;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.os.Looper;
import android.text.TextUtils;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.mifi.apm.trace.core.ApmTrace;
import com.norlatix.common.http.ApiCallback;
import com.norlatix.common.http.ApiFactory;
import com.norlatix.common.http.ApiResponse;
import com.norlatix.common.task.TaskUtils;
import com.norlatix.common.utils.LogUtils;
import com.norlatix.common.utils.PermissionUtils;
import com.norlatix.common.utils.ToastUtils;
import com.norlatix.identity.data.FaceVerifyParams;
import com.xiaomi.jr.genericverification.GenericVerification;

import verify.FaceVerifyResult;
import api.IdentityStatusApi;

public class FaceVerifyViewModel extends ViewModel {
    /**
     * Sent as the last argument of each queryFaceVerifyParams request made here.
     */
    private static final String FACE_VERIFY_TYPE = "1";

    private static final String LOG_TAG;

    /**
     * Holds how each flow ended: -1 after a successful upload, 0 with "cancel" when the SDK
     * reports an error or gives no result, and 0 with the server's errorDesc and Throwable when
     * either request fails. Values are set with setValue, which LiveData allows only on the main
     * thread.
     */
    private MutableLiveData<VerifyResult> resultLiveData;

    static {
        ApmTrace.beginMethod(24832);
        LOG_TAG = FaceVerifyViewModel.class.getSimpleName();
        ApmTrace.endMethod(24832);
    }

    public FaceVerifyViewModel() {
        ApmTrace.beginMethod(24820);
        resultLiveData = new MutableLiveData<>();
        ApmTrace.endMethod(24820);
    }

    private void finishVerify(Activity context, String errorDesc, FaceVerifyResult result, String token) {
        ApmTrace.beginMethod(24827);
        bringToFront(context);
        // A null or empty errorDesc together with a non-null result counts as success. For
        // example, errorDesc "" with a result uploads it, while errorDesc "" with a null result,
        // or any non-empty errorDesc, posts cancel.
        if (TextUtils.isEmpty(errorDesc) && result != null) {
            uploadVerifyResult(context, token, result);
        } else {
            resultLiveData.setValue(new VerifyResult(0, "cancel", null));
        }
        ApmTrace.endMethod(24827);
    }

    private void onFaceVerifyResult(Activity context, String token, Context appContext,
            FaceVerifyResult result, String errorDesc) {
        ApmTrace.beginMethod(24825);
        LogUtils.debug(LOG_TAG,
                "face verify result errorDesc : " + errorDesc + " ; isInMainThread : "
                        + (Looper.myLooper() == Looper.getMainLooper()));
        // If the activity is null or finishing, nothing is posted, and resultLiveData gets no
        // value for this attempt. Otherwise runOnUiThread runs finishVerify on the UI thread,
        // whatever thread this callback came on, as setValue requires.
        if (context != null && !context.isFinishing()) {
            context.runOnUiThread(() -> finishVerify(context, errorDesc, result, token));
        }
        ApmTrace.endMethod(24825);
    }

    @SuppressLint("MissingPermission")
    private void bringToFront(Activity context) {
        ApmTrace.beginMethod(24823);
        LogUtils.debug(LOG_TAG, "move to front called");
        // Without the REORDER_TASKS permission nothing is moved, and finishVerify goes on
        // regardless. With it, the activity's own task is moved to the front.
        if (PermissionUtils.hasPermission(context, Manifest.permission.REORDER_TASKS)) {
            ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            manager.moveTaskToFront(context.getTaskId(), ActivityManager.MOVE_TASK_WITH_HOME);
            LogUtils.debug(LOG_TAG, "move to front success");
        }
        ApmTrace.endMethod(24823);
    }

    private void startFaceVerify(Activity context, String token, FaceVerifyParams params) {
        ApmTrace.beginMethod(24822);
        // params must be non-null because its fields are read directly and passed to the SDK as
        // the server returned them. The lambda keeps the original activity and token, so the later
        // upload uses the same token that fetched these parameters.
        GenericVerification.startFaceVerify(context, params.mPass, params.mPartnerId, params.mData, params.mSign,
                "norlatix.faceVerify", (appContext, result, errorDesc) -> onFaceVerifyResult(context, token, appContext, result, errorDesc));
        ApmTrace.endMethod(24822);
    }

    /**
     * Starts a flow. On success startFaceVerify continues with the returned params. On failure the
     * flow ends with a toast and a VerifyResult of 0.
     */
    public void queryFaceVerifyParams(Activity context, String token, String partnerId, String bizData,
            String sign) {
        ApmTrace.beginMethod(24821);
        LogUtils.debug(LOG_TAG, "start query face verify param");
        Context appContext = context.getApplicationContext();
        TaskUtils.execute(ApiFactory.create(IdentityStatusApi.class)
                        .queryFaceVerifyParams(token, partnerId, bizData, sign, FACE_VERIFY_TYPE),
                new ApiCallback<FaceVerifyParams>(
                        context) {
                    @Override
                    protected void handleSuccess(FaceVerifyParams params) {
                        ApmTrace.beginMethod(24797);
                        super.handleSuccess(params);
                        LogUtils.debug(LOG_TAG, "query face verify params success");
                        startFaceVerify(context, token, params);
                        ApmTrace.endMethod(24797);
                    }

                    @Override
                    protected void handleError(int errorCode, String errorDesc, Throwable t) {
                        ApmTrace.beginMethod(24803);
                        super.handleError(errorCode, errorDesc, t);
                        LogUtils.error(LOG_TAG,
                                "query face verify params failed code : " + errorCode + " ; desc : "
                                        + errorDesc,
                                t);
                        ToastUtils.showToast(appContext, errorDesc);
                        // Ends the flow before any SDK screen is shown. errorDesc serves as both
                        // the toast text and the result's description.
                        resultLiveData.setValue(new VerifyResult(0, errorDesc, t));
                        ApmTrace.endMethod(24803);
                    }
                });
        ApmTrace.endMethod(24821);
    }

    /**
     * Also called from finishVerify. result must be non-null, since all six of its fields are sent
     * along with the token.
     */
    public void uploadVerifyResult(Context context, String token, FaceVerifyResult result) {
        ApmTrace.beginMethod(24824);
        LogUtils.debug(LOG_TAG, "start upload face verify result");
        Context appContext = context.getApplicationContext();
        TaskUtils.execute(
                ApiFactory.create(IdentityStatusApi.class)
                        .uploadFaceVerifyResult(token, result.code, result.desc, result.partnerId, result.data, result.pass,
                                result.sign),
                new ApiCallback<ApiResponse>(context) {
                    @Override
                    protected void handleSuccess(ApiResponse response) {
                        ApmTrace.beginMethod(24810);
                        super.handleSuccess(response);

                        LogUtils.debug(LOG_TAG, "face verify result upload success");
                        // -1 is the only success code this class posts; every other outcome
                        // carries 0.
                        resultLiveData.setValue(new VerifyResult(-1, "success", null));
                        ApmTrace.endMethod(24810);
                    }

                    @Override
                    protected void handleError(int errorCode, String errorDesc, Throwable t) {
                        ApmTrace.beginMethod(24811);
                        super.handleError(errorCode, errorDesc, t);
                        LogUtils.error(LOG_TAG, "face verify result upload failed code : " + errorCode + " ; desc : " + errorDesc,
                                t);
                        ToastUtils.showToast(appContext, errorDesc);
                        resultLiveData.setValue(new VerifyResult(0, errorDesc, t));
                        ApmTrace.endMethod(24811);
                    }
                });
        ApmTrace.endMethod(24824);
    }

    public LiveData<VerifyResult> getResultLiveData() {
        return resultLiveData;
    }

    /**
     * Plain holder that observers read. error is null for success and cancel, and otherwise holds
     * the Throwable passed to handleError.
     */
    public static class VerifyResult {
        public int errorCode;
        public String errorDesc;
        public Throwable error;

        public VerifyResult(int errorCode, String errorDesc, Throwable error) {
            this.errorCode = errorCode;
            this.errorDesc = errorDesc;
            this.error = error;
        }
    }
}
