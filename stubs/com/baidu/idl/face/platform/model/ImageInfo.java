/*
 * Stands in for the Baidu face liveness SDK (device-bound, licensed vendor code): an image the check collected.
 */
package com.baidu.idl.face.platform.model;

public class ImageInfo {
    private final String mBase64;

    public ImageInfo(String base64) {
        mBase64 = base64;
    }

    public String getBase64() {
        return mBase64;
    }
}
