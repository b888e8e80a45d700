/*
 * Stand-in for the ID-card quality vendor SDK's native detector (served by no registry). The
 * native library is absent, so isLoaded() is false and init refuses every licence; callers then
 * report that the detector could not start. Cropping an NV21 frame needs no native code and is
 * done for real.
 */
package com.megvii.sdk.jni;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.ImageFormat;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.YuvImage;

import idcard.quality.model.IdCardAttr;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.List;

public class NativeIdCardDetector {

    /** Detection code for "no ID card found", the only answer without the native library. */
    private static final int NOT_ID_CARD = 1;

    private Rect roi;

    public boolean isLoaded() {
        return false;
    }

    /** Refuses the licence: there is no native detector to unlock. */
    public boolean init(byte[] licence) {
        return false;
    }

    public void release() {
        roi = null;
    }

    public void setConfig(Rect rect, IdCardAttr.IdCardSide side, float blurThreshold,
                          float brightnessThreshold, float shadowThreshold, float highlightThreshold,
                          float occludeThreshold, float boundThreshold, boolean checkShadow,
                          boolean checkHighlight, boolean checkOcclude) {
        roi = rect;
    }

    public int detect(byte[] imageData, int width, int height, int sizeLevel, int orientation) {
        return NOT_ID_CARD;
    }

    /** No attribute values without a detection. */
    public float[] getAttrValues() {
        return null;
    }

    public List<PointF> getPoints(int index) {
        return new ArrayList<>();
    }

    /** The configured region as left, top, right, bottom. */
    public int[] getRect(int index) {
        Rect r = roi != null ? roi : new Rect();
        return new int[]{r.left, r.top, r.right, r.bottom};
    }

    /**
     * Cuts rect (clamped to the frame) out of an NV21 frame; an orientation of 90, 180 or 270
     * rotates the result clockwise, any other value leaves it as is.
     */
    public static Bitmap cropBitmap(byte[] nv21, int width, int height, Rect rect, int orientation) {
        if (nv21 == null || rect == null) {
            return null;
        }
        Rect crop = new Rect(Math.max(0, rect.left), Math.max(0, rect.top),
                Math.min(width, rect.right), Math.min(height, rect.bottom));
        if (crop.isEmpty()) {
            return null;
        }
        YuvImage yuv = new YuvImage(nv21, ImageFormat.NV21, width, height, null);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        yuv.compressToJpeg(crop, 100, out);
        byte[] jpeg = out.toByteArray();
        Bitmap bitmap = BitmapFactory.decodeByteArray(jpeg, 0, jpeg.length);
        if (bitmap != null && (orientation == 90 || orientation == 180 || orientation == 270)) {
            Matrix matrix = new Matrix();
            matrix.postRotate(orientation);
            bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(),
                    matrix, true);
        }
        return bitmap;
    }
}
