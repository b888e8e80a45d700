package com.norlatix.common.utils;

import android.content.res.Resources;
import android.util.DisplayMetrics;

/**
 * Screen measurements.
 */
public class ScreenUtils {

    private ScreenUtils() {
    }

    /** The screen size in pixels, in the current orientation. */
    public static ScreenSize getScreenSize() {
        DisplayMetrics metrics = Resources.getSystem().getDisplayMetrics();
        return new ScreenSize(metrics.widthPixels, metrics.heightPixels);
    }

    public static class ScreenSize {
        private final int mWidth;
        private final int mHeight;

        ScreenSize(int width, int height) {
            mWidth = width;
            mHeight = height;
        }

        public int getWidth() {
            return mWidth;
        }

        public int getHeight() {
            return mHeight;
        }
    }
}
