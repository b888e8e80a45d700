/*
 * Stands in for the Baidu face liveness SDK (device-bound, licensed vendor code): the base of the
 * liveness screens that film the check, previewing on a TextureView. This stand-in films nothing,
 * so there is no video to delete.
 */
package com.baidu.idl.face.platform.ui;

import android.hardware.Camera;
import android.view.TextureView;

import com.baidu.liantian.ac.RequestInfo;

import java.io.IOException;

public abstract class BaseRecordActivity extends BaseCameraActivity {

    protected void startPreview(TextureView textureView, boolean record) {
        Camera camera = openCamera();
        if (camera == null) {
            return;
        }
        try {
            if (textureView.getSurfaceTexture() != null) {
                camera.setPreviewTexture(textureView.getSurfaceTexture());
            }
        } catch (IOException e) {
            stopPreview();
            onEnd(-404, new RequestInfo(), "camera preview failed");
            return;
        }
        startCheck(camera);
    }

    protected void deleteVideo() {
    }
}
