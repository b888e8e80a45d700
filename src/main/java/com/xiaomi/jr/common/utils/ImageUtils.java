package com.xiaomi.jr.common.utils;

import android.app.Activity;
import android.app.ProgressDialog;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;

import java.lang.ref.WeakReference;

/**
 * Image display helpers for upload screens, and the blocking progress dialog they show while
 * uploading.
 */
public class ImageUtils {

    private static WeakReference<ProgressDialog> progressRef;

    /**
     * Scales the bitmap to fit inside maxWidth x maxHeight (see
     * {@link BitmapUtils#scaleBitmap(Bitmap, int, int)}) and rounds its corners with the radius
     * in pixels.
     */
    public static Bitmap scaleBitmap(Bitmap bitmap, int maxWidth, int maxHeight, int cornerRadius) {
        Bitmap scaled = BitmapUtils.scaleBitmap(bitmap, maxWidth, maxHeight);
        if (scaled == null || cornerRadius <= 0) {
            return scaled;
        }
        Bitmap rounded = Bitmap.createBitmap(scaled.getWidth(), scaled.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(rounded);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setShader(new BitmapShader(scaled, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
        canvas.drawRoundRect(new RectF(0, 0, scaled.getWidth(), scaled.getHeight()),
                cornerRadius, cornerRadius, paint);
        return rounded;
    }

    /** Shows a non-cancelable progress dialog with the message, replacing one already shown. */
    @SuppressWarnings("deprecation")
    public static void showProgress(Activity activity, String message) {
        dismissProgress();
        if (activity.isFinishing() || activity.isDestroyed()) {
            return;
        }
        ProgressDialog dialog = new ProgressDialog(activity);
        dialog.setMessage(message);
        dialog.setCancelable(false);
        dialog.show();
        progressRef = new WeakReference<>(dialog);
    }

    /** Dismisses the dialog from {@link #showProgress(Activity, String)}, if it is showing. */
    public static void dismissProgress() {
        ProgressDialog dialog = progressRef != null ? progressRef.get() : null;
        progressRef = null;
        if (dialog != null && dialog.isShowing()) {
            try {
                dialog.dismiss();
            } catch (IllegalArgumentException e) {
                // the window is already gone with its activity
                MifiLog.w("progress dismiss failed: " + e);
            }
        }
    }
}
