package com.xiaomi.jr.idcardverifier.utils;

/**
 * NV21 frame helpers.
 */
public final class YuvUtils {

    private YuvUtils() {
    }

    /**
     * Rotates an NV21 frame clockwise by 90, 180 or 270 degrees; any other value returns the frame
     * as is. For 90 and 270 the result is height wide and width high.
     */
    public static byte[] rotate(byte[] nv21, int width, int height, int degrees) {
        degrees = ((degrees % 360) + 360) % 360;
        if (nv21 == null || (degrees != 90 && degrees != 180 && degrees != 270)) {
            return nv21;
        }
        int frameSize = width * height;
        byte[] out = new byte[frameSize * 3 / 2];
        // Luma is one byte per pixel; chroma is V/U pairs at half size in both directions, so it
        // is rotated as a plane of two-byte pixels.
        rotatePlane(nv21, 0, width, height, 1, out, degrees);
        rotatePlane(nv21, frameSize, width / 2, height / 2, 2, out, degrees);
        return out;
    }

    private static void rotatePlane(byte[] src, int offset, int width, int height, int pixelSize,
                                    byte[] dst, int degrees) {
        int outWidth = degrees == 180 ? width : height;
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                int outX;
                int outY;
                if (degrees == 90) {
                    outX = height - 1 - y;
                    outY = x;
                } else if (degrees == 180) {
                    outX = width - 1 - x;
                    outY = height - 1 - y;
                } else {
                    outX = y;
                    outY = width - 1 - x;
                }
                int from = offset + (y * width + x) * pixelSize;
                int to = offset + (outY * outWidth + outX) * pixelSize;
                for (int i = 0; i < pixelSize; i++) {
                    dst[to + i] = src[from + i];
                }
            }
        }
    }
}
