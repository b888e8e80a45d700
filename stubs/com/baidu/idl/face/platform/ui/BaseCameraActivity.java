/*
 * Stands in for the Baidu face liveness SDK (device-bound, licensed vendor code): the base of the
 * liveness screens, which runs the camera preview and the check. This stand-in has no face
 * detection: every frame reports that no face is seen, and when the check's time is up it ends as
 * timed out (-401), as the SDK does when no face is found. Results go to the caller's callback in
 * FaceCallbackManager.
 */
package com.baidu.idl.face.platform.ui;

import android.app.Activity;
import android.content.Context;
import android.hardware.Camera;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.WindowManager;

import com.baidu.idl.face.platform.FaceSDKManager;
import com.baidu.idl.face.platform.FaceStatusNewEnum;
import com.baidu.idl.face.platform.LivenessTypeEnum;
import com.baidu.idl.face.platform.model.ActionLiveInfo;
import com.baidu.idl.face.platform.model.FaceExtInfo;
import com.baidu.idl.face.platform.model.ImageInfo;
import com.baidu.idl.face.platform.ui.widget.TimeoutDialogNew;
import com.baidu.idl.facelive.api.entity.LivenessResult;
import com.baidu.idl.facelive.api.entity.LivenessStatus;
import com.baidu.idl.facelive.api.manager.FaceCallbackManager;
import com.baidu.liantian.ac.RequestInfo;

import java.io.IOException;
import java.util.HashMap;

public abstract class BaseCameraActivity extends Activity {
    private static final long FRAME_INTERVAL_MS = 500;

    protected SurfaceView mSurfaceView;
    protected View mViewBg;
    protected boolean mHasShownTimeoutDialog;
    protected boolean mIsChangeLanguage;

    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private Camera mCamera;
    private long mStartTime;

    private final Runnable mFrame = new Runnable() {
        @Override
        public void run() {
            long elapsed = SystemClock.elapsedRealtime() - mStartTime;
            setTimeDistance(elapsed);
            if (elapsed >= FaceSDKManager.getInstance().getFaceConfig().getTimeDetectModule()) {
                stopPreview();
                onEnd(-401, new RequestInfo(), "timeout");
                return;
            }
            onCollectCompletion(FaceStatusNewEnum.DetectRemindCodeNoFaceDetected,
                    getString(R.string.faceLivenessMovetoFrameText), null, null, 0);
            mHandler.postDelayed(this, FRAME_INTERVAL_MS);
        }
    };

    public abstract void onCollectCompletion(FaceStatusNewEnum status, String message,
            HashMap<String, ImageInfo> base64ImageCropMap, HashMap<String, ImageInfo> base64ImageSrcMap,
            int currentLiveCount);

    public abstract void viewReset();

    public abstract void animStop();

    public abstract void setBackgroundColor(int type, int currentTime);

    public abstract void setLiveScore(float score);

    public abstract void setFaceInfo(FaceExtInfo faceExtInfo);

    public abstract void setActionInfo(ActionLiveInfo actionLiveInfo);

    public abstract void setTimeDistance(long timeDistance);

    public abstract void setCurrentLiveType(LivenessTypeEnum currentType);

    public abstract void setCurrentDistanceType(int currentType);

    public abstract void setQualityInfo(String info, float value, float threshold);

    /** The check ended (1 passed, -401 timed out, -404 failed): the preview stops. */
    public void onEnd(int status, RequestInfo requestInfo, String errMsg) {
        stopPreview();
    }

    protected void startPreview(SurfaceHolder holder) {
        Camera camera = openCamera();
        if (camera == null) {
            return;
        }
        try {
            camera.setPreviewDisplay(holder);
        } catch (IOException e) {
            stopPreview();
            onEnd(-404, new RequestInfo(), "camera preview failed");
            return;
        }
        startCheck(camera);
    }

    /** Opens the front camera; a camera that can't be opened fails the check (-404). */
    protected Camera openCamera() {
        try {
            return Camera.open(Camera.CameraInfo.CAMERA_FACING_FRONT);
        } catch (RuntimeException e) {
            onEnd(-404, new RequestInfo(), "camera unavailable");
            return null;
        }
    }

    protected void startCheck(Camera camera) {
        mCamera = camera;
        camera.startPreview();
        mStartTime = SystemClock.elapsedRealtime();
        mHandler.post(mFrame);
    }

    protected void stopPreview() {
        mHandler.removeCallbacks(mFrame);
        if (mCamera != null) {
            mCamera.stopPreview();
            mCamera.release();
            mCamera = null;
        }
    }

    protected void setScreenBright() {
        WindowManager.LayoutParams params = getWindow().getAttributes();
        params.screenBrightness = WindowManager.LayoutParams.BRIGHTNESS_OVERRIDE_FULL;
        getWindow().setAttributes(params);
    }

    /** Tells the caller's callback of the status as an event "face.detect.<status>". */
    protected void dispatchLivenessEvent(FaceStatusNewEnum status) {
        if (FaceCallbackManager.getInstance().mLivenessCallback != null) {
            LivenessStatus livenessStatus = new LivenessStatus();
            livenessStatus.setEventName("face.detect." + status.name());
            livenessStatus.setEventTime(System.currentTimeMillis());
            FaceCallbackManager.getInstance().mLivenessCallback.onLivenessStatus(livenessStatus);
        }
    }

    /** The result of the check, with the first collected image as its best image. */
    protected LivenessResult setLivenessResult(int status, RequestInfo requestInfo,
            HashMap<String, ImageInfo> base64ImageCropMap, HashMap<String, ImageInfo> base64ImageSrcMap,
            String message, HashMap<String, Integer> actionMap) {
        String bestImage = base64ImageCropMap != null && !base64ImageCropMap.isEmpty()
                ? base64ImageCropMap.values().iterator().next().getBase64() : null;
        return new LivenessResult(status, message, bestImage);
    }

    protected void setDialogLivenessResult(int status, RequestInfo requestInfo, String message) {
        reportResult(new LivenessResult(status, message, null));
    }

    protected void startSuccessActivity(Context context, float score, LivenessResult result) {
        reportResult(result);
    }

    protected void startFailureActivity(Context context, float score, boolean isTimeout, LivenessResult result) {
        reportResult(result);
    }

    /** The timeout dialog: collect again, or return with the timed-out result. */
    protected void showMessageDialog() {
        mHasShownTimeoutDialog = true;
        final TimeoutDialogNew dialog = new TimeoutDialogNew(this);
        dialog.setDialogListener(new TimeoutDialogNew.OnTimeoutDialogClickListener() {
            @Override
            public void onRecollect() {
                dialog.dismiss();
                mHasShownTimeoutDialog = false;
                if (mViewBg != null) {
                    mViewBg.setVisibility(View.GONE);
                }
                onResume();
            }

            @Override
            public void onReturn() {
                dialog.dismiss();
                setDialogLivenessResult(-401, new RequestInfo(), "timeout");
            }
        });
        dialog.show();
    }

    private void reportResult(LivenessResult result) {
        if (FaceCallbackManager.getInstance().mLivenessCallback != null) {
            FaceCallbackManager.getInstance().mLivenessCallback.onLivenessResult(result);
        }
        finish();
    }
}
