package com.norlatix.common.component;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;

/**
 * A button that shows its work is running: while in progress it is disabled and its text ends in
 * "…".
 */
public class ProgressButton extends Button {
    private CharSequence mText;

    public ProgressButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void startProgress() {
        if (mText == null) {
            mText = getText();
            setText(mText + "…");
            setEnabled(false);
        }
    }

    public void stopProgress() {
        if (mText != null) {
            setText(mText);
            mText = null;
            setEnabled(true);
        }
    }
}
