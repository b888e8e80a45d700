package com.xiaomi.jr.common.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Bitmap scaling, encoding and decoding. Encoded bitmaps are JPEG at quality 90.
 */
public class BitmapUtils {

    private static final int JPEG_QUALITY = 90;

    /**
     * Scales the bitmap to fit inside maxWidth x maxHeight, keeping its aspect ratio. A bitmap
     * that already fits is returned as it is.
     */
    public static Bitmap scaleBitmap(Bitmap bitmap, int maxWidth, int maxHeight) {
        if (bitmap == null) {
            return null;
        }
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        float scale = Math.min((float) maxWidth / width, (float) maxHeight / height);
        if (scale >= 1f) {
            return bitmap;
        }
        int newWidth = Math.max(1, Math.round(width * scale));
        int newHeight = Math.max(1, Math.round(height * scale));
        return Bitmap.createScaledBitmap(bitmap, newWidth, newHeight, true);
    }

    /** JPEG bytes of the bitmap; null for a null bitmap. */
    public static byte[] toBytes(Bitmap bitmap) {
        if (bitmap == null) {
            return null;
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, JPEG_QUALITY, out);
        return out.toByteArray();
    }

    /** Same as {@link #toBytes(Bitmap)}. */
    public static byte[] compressToBytes(Bitmap bitmap) {
        return toBytes(bitmap);
    }

    /** Writes the bitmap as a JPEG file, creating parent directories; returns success. */
    public static boolean saveToFile(Bitmap bitmap, String path) {
        if (bitmap == null || path == null) {
            return false;
        }
        File file = new File(path);
        File parent = file.getParentFile();
        if (parent != null && !parent.exists() && !parent.mkdirs()) {
            return false;
        }
        try (FileOutputStream out = new FileOutputStream(file)) {
            return bitmap.compress(Bitmap.CompressFormat.JPEG, JPEG_QUALITY, out);
        } catch (IOException e) {
            MifiLog.e("save bitmap failed: " + path, e);
            return false;
        }
    }

    /**
     * Decodes the image at the uri, subsampled and then scaled to fit inside maxWidth x
     * maxHeight. A bound of 0 or less means no limit on that side. Null when it cannot be read.
     */
    public static Bitmap decodeFromUri(Context context, Uri uri, int maxWidth, int maxHeight) {
        if (uri == null) {
            return null;
        }
        try {
            BitmapFactory.Options bounds = new BitmapFactory.Options();
            bounds.inJustDecodeBounds = true;
            try (InputStream in = context.getContentResolver().openInputStream(uri)) {
                BitmapFactory.decodeStream(in, null, bounds);
            }
            if (bounds.outWidth <= 0 || bounds.outHeight <= 0) {
                return null;
            }
            int limitWidth = maxWidth > 0 ? maxWidth : bounds.outWidth;
            int limitHeight = maxHeight > 0 ? maxHeight : bounds.outHeight;
            int sampleSize = 1;
            while (bounds.outWidth / (sampleSize * 2) >= limitWidth
                    && bounds.outHeight / (sampleSize * 2) >= limitHeight) {
                sampleSize *= 2;
            }
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inSampleSize = sampleSize;
            Bitmap bitmap;
            try (InputStream in = context.getContentResolver().openInputStream(uri)) {
                bitmap = BitmapFactory.decodeStream(in, null, options);
            }
            return scaleBitmap(bitmap, limitWidth, limitHeight);
        } catch (IOException | SecurityException e) {
            MifiLog.e("decode failed: " + uri, e);
            return null;
        }
    }
}
