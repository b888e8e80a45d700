/*
 * Stand-in for the OCR vendor SDK's ID-card straightening (served by no registry). Only
 * ImageProcessor.create() makes one, and without the native engine it never does. The methods
 * answer the way the SDK does when it finds nothing (null), so callers keep the original image.
 */
package com.xiaomi.ocr.sdk.imgprocess;

import android.graphics.Bitmap;

public class IdCardImageProcessor {

    public enum CardType {
        ID_CARD
    }

    public enum Rotation {
        ROTATE_0
    }

    IdCardImageProcessor() {
    }

    /** The card's corner points in the bitmap, or null when none are found. */
    public float[] detectOrientation(Bitmap bitmap, CardType cardType, Rotation rotation) {
        return null;
    }

    /** The card cut out along the corners and straightened, or null when that fails. */
    public Bitmap correct(Bitmap bitmap, float[] corners, CardType cardType) {
        return null;
    }
}
