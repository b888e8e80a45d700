package com.norlatix.wallet.component;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatButton;

import com.norlatix.common.R;

/**
 * A button that shows a loading mark at its left while its request runs.
 */
public class LeftDrawableProgressButton extends AppCompatButton {

    public LeftDrawableProgressButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void startProgress() {
        setCompoundDrawablesWithIntrinsicBounds(R.drawable.norlatix_loading_first_frame, 0, 0, 0);
    }

    public void stopProgress() {
        setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
    }
}
