package com.norlatix.wallet.component;

import android.content.Context;
import android.util.AttributeSet;

import com.norlatix.common.R;
import com.norlatix.common.component.ProgressButton;

/**
 * A progress button that also shows a loading mark at its left while its request runs.
 */
public class LeftDrawableProgressButton extends ProgressButton {

    public LeftDrawableProgressButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void startProgress() {
        super.startProgress();
        setCompoundDrawablesWithIntrinsicBounds(R.drawable.norlatix_loading_first_frame, 0, 0, 0);
    }

    @Override
    public void stopProgress() {
        super.stopProgress();
        setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
    }
}
