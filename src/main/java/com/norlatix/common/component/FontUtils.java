package com.norlatix.common.component;

import android.content.Context;
import android.graphics.Typeface;

/**
 * The typefaces the wallet's views use, by {@link Font} number.
 */
public class FontUtils {

    public enum Font {
        /** Card numbers and amounts: fixed-width digits. */
        FARRINGTON(1);

        private final int mValue;

        Font(int value) {
            mValue = value;
        }

        public int toInt() {
            return mValue;
        }
    }

    private FontUtils() {
    }

    public static Typeface getTypeface(Context context, int font) {
        if (font == Font.FARRINGTON.toInt()) {
            return Typeface.MONOSPACE;
        }
        throw new IllegalArgumentException("unknown font " + font);
    }
}
