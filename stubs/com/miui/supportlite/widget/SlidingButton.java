/*
 * Stand-in for the MIUI support library's SlidingButton (outside code, served by no registry):
 * an on/off switch, here AppCompat's SwitchCompat, with the library's listener type.
 */
package com.miui.supportlite.widget;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.SwitchCompat;

public class SlidingButton extends SwitchCompat {

    public interface OnCheckedChangedListener {
        void onCheckedChanged(SlidingButton slidingButton, boolean isChecked);
    }

    public SlidingButton(Context context) {
        super(context);
    }

    public SlidingButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SlidingButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Told on every change of the checked state, also from setChecked; null removes it.
     */
    public void setOnCheckedChangedListener(OnCheckedChangedListener listener) {
        setOnCheckedChangeListener(listener == null ? null
                : (button, isChecked) -> listener.onCheckedChanged(this, isChecked));
    }
}
