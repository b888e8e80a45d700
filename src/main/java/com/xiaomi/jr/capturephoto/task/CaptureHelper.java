package com.xiaomi.jr.capturephoto.task;

import android.app.Activity;
import android.hardware.Camera;
import android.util.DisplayMetrics;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.RelativeLayout;

import com.xiaomi.jr.common.utils.MifiLog;
import com.xiaomi.jr.common.utils.MifiLogAspect;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

import java.util.List;

/**
 * Opens a camera (the old android.hardware.Camera API), picks its preview size, turns the preview
 * to the display and lays the preview surface out on screen.
 */
public class CaptureHelper {

    /** How the preview is fitted into the screen. */
    public enum ScaleMode {
        /** The whole preview shows, centred, keeping the camera's aspect ratio. */
        FIT_CENTER
    }

    /** Largest preview size picked when none is asked for. */
    private static final int MAX_PREVIEW_LONG_SIDE = 1920;
    private static final int MAX_PREVIEW_SHORT_SIDE = 1080;

    private final Activity activity;
    private final boolean portrait;

    /** The opened camera, null while closed. */
    public Camera camera;

    private int cameraWidth;
    private int cameraHeight;
    private int rotation;

    public CaptureHelper(Activity activity, boolean portrait) {
        this.activity = activity;
        this.portrait = portrait;
    }

    public synchronized boolean isOpened() {
        return camera != null;
    }

    /**
     * Opens the front or back camera with the preview size closest to width x height (sensor
     * order, landscape), or the largest size up to 1920 x 1080 with the screen's aspect ratio when
     * either is 0. Returns null when no camera can be opened.
     */
    public synchronized Camera open(boolean front, int width, int height, boolean torch) {
        if (camera != null) {
            return camera;
        }
        int facing = front ? Camera.CameraInfo.CAMERA_FACING_FRONT : Camera.CameraInfo.CAMERA_FACING_BACK;
        Camera opened = null;
        try {
            int cameraId = -1;
            Camera.CameraInfo info = new Camera.CameraInfo();
            for (int i = 0; i < Camera.getNumberOfCameras(); i++) {
                Camera.getCameraInfo(i, info);
                if (info.facing == facing) {
                    cameraId = i;
                    break;
                }
            }
            if (cameraId < 0) {
                MifiLogAspect.proceedCall(new NoCameraLogClosure(MifiLogAspect.callState(noCameraLogPoint, this, "no camera facing " + facing)), 4096);
                return null;
            }
            opened = Camera.open(cameraId);
            Camera.Parameters parameters = opened.getParameters();
            Camera.Size size = choosePreviewSize(parameters.getSupportedPreviewSizes(), width, height);
            if (size != null) {
                parameters.setPreviewSize(size.width, size.height);
            }
            List<String> focusModes = parameters.getSupportedFocusModes();
            if (focusModes != null && focusModes.contains(Camera.Parameters.FOCUS_MODE_AUTO)) {
                parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_AUTO);
            }
            List<String> flashModes = parameters.getSupportedFlashModes();
            if (torch && flashModes != null && flashModes.contains(Camera.Parameters.FLASH_MODE_TORCH)) {
                parameters.setFlashMode(Camera.Parameters.FLASH_MODE_TORCH);
            }
            opened.setParameters(parameters);
            Camera.Size previewSize = opened.getParameters().getPreviewSize();
            cameraWidth = previewSize.width;
            cameraHeight = previewSize.height;

            rotation = frameRotation(info);
            // The front camera's preview is mirrored, so its display turn goes the other way.
            int displayOrientation = front ? (360 - rotation) % 360 : rotation;
            opened.setDisplayOrientation(displayOrientation);
            camera = opened;
            MifiLogAspect.proceedCall(new CameraOpenedLogClosure(MifiLogAspect.callState(openedLogPoint, this, "camera " + cameraId + " opened, preview " + cameraWidth + "*" + cameraHeight
                    + ", rotation " + rotation)), 4096);
            return camera;
        } catch (RuntimeException e) {
            MifiLog.e("open camera failed", e);
            if (opened != null) {
                opened.release();
            }
            return null;
        }
    }

    /**
     * Fits the preview into the screen as the mode says, sets the result on the surface view and
     * returns it: a size with the camera's aspect ratio and the margins that centre it.
     */
    public RelativeLayout.LayoutParams layoutPreview(SurfaceView surfaceView, ScaleMode mode) {
        int screenWidth = getScreenWidth();
        int screenHeight = getScreenHeight();
        // In portrait the frame is turned, so its width is the sensor's height.
        int previewWidth = portrait ? cameraHeight : cameraWidth;
        int previewHeight = portrait ? cameraWidth : cameraHeight;
        int width = screenWidth;
        int height = screenHeight;
        if (previewWidth > 0 && previewHeight > 0) {
            float scale = Math.min((float) screenWidth / previewWidth, (float) screenHeight / previewHeight);
            width = Math.round(previewWidth * scale);
            height = Math.round(previewHeight * scale);
        }
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(width, height);
        params.leftMargin = (screenWidth - width) / 2;
        params.rightMargin = screenWidth - width - params.leftMargin;
        params.topMargin = (screenHeight - height) / 2;
        params.bottomMargin = screenHeight - height - params.topMargin;
        surfaceView.setLayoutParams(params);
        return params;
    }

    /** Shows the preview on the holder's surface; with autoFocus, focuses once it runs. */
    public synchronized void startPreview(SurfaceHolder holder, boolean autoFocus) {
        if (camera == null) {
            return;
        }
        try {
            camera.setPreviewDisplay(holder);
            camera.startPreview();
            if (autoFocus) {
                focus();
            }
        } catch (Exception e) {
            MifiLog.e("start preview failed", e);
        }
    }

    /** Stops the preview and its frame callback; the camera stays open. */
    public synchronized void stop() {
        if (camera == null) {
            return;
        }
        try {
            Camera.PreviewCallback callback = null;
            JoinPoint joinPoint = Factory.makeJP(setPreviewCallbackPoint, this, camera, callback);
            MifiLogAspect.proceedCall(new SetPreviewCallbackTask(new Object[] {this, callback, joinPoint}), 4112);
            camera.stopPreview();
        } catch (RuntimeException e) {
            MifiLog.e("stop preview failed", e);
        }
    }

    /** Stops and closes the camera. Safe to call again, and from any thread. */
    public synchronized void release() {
        if (camera == null) {
            return;
        }
        stop();
        camera.release();
        camera = null;
    }

    /** Runs one autofocus pass. */
    public synchronized void focus() {
        if (camera == null) {
            return;
        }
        try {
            camera.cancelAutoFocus();
            camera.autoFocus(null);
        } catch (RuntimeException e) {
            MifiLog.e("focus failed", e);
        }
    }

    /** Degrees to turn a preview frame clockwise so it stands like the display. */
    public int getRotation() {
        return rotation;
    }

    public int getScreenWidth() {
        return displayMetrics().widthPixels;
    }

    public int getScreenHeight() {
        return displayMetrics().heightPixels;
    }

    /** Preview width in sensor order (the long side on most devices). */
    public int getCameraWidth() {
        return cameraWidth;
    }

    public int getCameraHeight() {
        return cameraHeight;
    }

    private DisplayMetrics displayMetrics() {
        return activity.getResources().getDisplayMetrics();
    }

    private int frameRotation(Camera.CameraInfo info) {
        int degrees;
        switch (activity.getWindowManager().getDefaultDisplay().getRotation()) {
            case Surface.ROTATION_90:
                degrees = 90;
                break;
            case Surface.ROTATION_180:
                degrees = 180;
                break;
            case Surface.ROTATION_270:
                degrees = 270;
                break;
            default:
                degrees = 0;
                break;
        }
        if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
            return (info.orientation + degrees) % 360;
        }
        return (info.orientation - degrees + 360) % 360;
    }

    private Camera.Size choosePreviewSize(List<Camera.Size> sizes, int width, int height) {
        if (sizes == null || sizes.isEmpty()) {
            return null;
        }
        Camera.Size best = null;
        if (width > 0 && height > 0) {
            long bestDiff = Long.MAX_VALUE;
            for (Camera.Size size : sizes) {
                long diff = (long) Math.abs(size.width - width) + Math.abs(size.height - height);
                if (diff < bestDiff) {
                    bestDiff = diff;
                    best = size;
                }
            }
            return best;
        }
        // Screen aspect in sensor order (long side first).
        int screenLong = Math.max(getScreenWidth(), getScreenHeight());
        int screenShort = Math.min(getScreenWidth(), getScreenHeight());
        float target = screenShort == 0 ? 0 : (float) screenLong / screenShort;
        float bestRatioDiff = Float.MAX_VALUE;
        for (Camera.Size size : sizes) {
            int longSide = Math.max(size.width, size.height);
            int shortSide = Math.min(size.width, size.height);
            if (longSide > MAX_PREVIEW_LONG_SIDE || shortSide > MAX_PREVIEW_SHORT_SIDE || shortSide == 0) {
                continue;
            }
            float ratioDiff = Math.abs((float) longSide / shortSide - target);
            if (best == null || ratioDiff < bestRatioDiff - 0.01f
                    || (Math.abs(ratioDiff - bestRatioDiff) <= 0.01f
                    && size.width * size.height > best.width * best.height)) {
                best = size;
                bestRatioDiff = ratioDiff;
            }
        }
        return best != null ? best : sizes.get(0);
    }

    private static JoinPoint.StaticPart noCameraLogPoint;
    private static JoinPoint.StaticPart openedLogPoint;
    private static JoinPoint.StaticPart setPreviewCallbackPoint;

    static {
        initJoinPoints();
    }

    // The log calls and the preview-callback call above are woven: each runs through
    // MifiLogAspect with its join point.
    private static void initJoinPoints() {
        Factory factory = new Factory("CaptureHelper.java", CaptureHelper.class);
        noCameraLogPoint = MifiLogAspect.logCallPart(factory, "w", 72);
        openedLogPoint = MifiLogAspect.logCallPart(factory, "d", 99);
        setPreviewCallbackPoint = factory.makeSJP("method-call", factory.makeMethodSig("1", "setPreviewCallback",
                "android.hardware.Camera", "android.hardware.Camera$PreviewCallback", "cb", "", "void"), 159);
    }

    // Bodies of the woven calls, run by their closures.
    static final void logNoCamera(CaptureHelper helper, String message, String[] options, JoinPoint joinPoint) {
        MifiLog.w(message, options);
    }

    static final void logCameraOpened(CaptureHelper helper, String message, String[] options, JoinPoint joinPoint) {
        MifiLog.d(message, options);
    }

    static final void setPreviewCallback(CaptureHelper helper, Camera.PreviewCallback callback, JoinPoint joinPoint) {
        helper.camera.setPreviewCallback(callback);
    }
}
