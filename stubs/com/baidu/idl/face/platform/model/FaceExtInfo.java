/*
 * Stands in for the Baidu face liveness SDK (device-bound, licensed vendor code): a face found in the preview: its box in preview coordinates.
 */
package com.baidu.idl.face.platform.model;

import android.graphics.Rect;

public class FaceExtInfo {
    private final Rect mBox;

    public FaceExtInfo(Rect box) {
        mBox = box;
    }

    /** The face's box scaled by the ratios and widened by the given factor around its centre. */
    public Rect getFaceRect(float ratioX, float ratioY, float scale) {
        float cx = mBox.exactCenterX() * ratioX;
        float cy = mBox.exactCenterY() * ratioY;
        float halfW = mBox.width() * ratioX / 2f / scale;
        float halfH = mBox.height() * ratioY / 2f / scale;
        return new Rect((int) (cx - halfW), (int) (cy - halfH), (int) (cx + halfW), (int) (cy + halfH));
    }
}
