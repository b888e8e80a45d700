/*
 * ImageButton subclass whose three constructors only delegate to the platform ones, so it behaves
 * like a plain ImageButton.
 */
package com.norlatix.common.component;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageButton;

/**
 * The lint suppression allows extending the platform ImageButton directly instead of its AppCompat
 * counterpart.
 */
@SuppressLint("AppCompatCustomView")
public class SafeImageButton extends ImageButton {
    public SafeImageButton(Context context) {
        super(context);
    }

    public SafeImageButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SafeImageButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
