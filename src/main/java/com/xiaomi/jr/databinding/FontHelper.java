/*
 * Sets a TextView's typeface to sans-serif in the style that a FontWeight carries.
 */
package com.xiaomi.jr.databinding;

import android.graphics.Typeface;
import android.widget.TextView;

/**
 * Applies a font weight to a text view.
 */
public class FontHelper {

    public enum FontWeight {
        REGULAR(Typeface.NORMAL);

        final int style;

        FontWeight(int style) {
            this.style = style;
        }
    }

    public static void applyFont(TextView textView, FontWeight weight) {
        // This replaces the view's current typeface, so any family set on it earlier gives way to
        // sans-serif.
        textView.setTypeface(Typeface.create(Typeface.SANS_SERIF, weight.style));
    }
}
