/*
 * A text view that shows an amount; setDigit only replaces its text with the given string, so any
 * formatting must be done by the caller.
 */
package com.norlatix.wallet.component;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * Shows an amount in large digits.
 */
public class JRDigitalView extends AppCompatTextView {

    public JRDigitalView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setDigit(String digit) {
        setText(digit);
    }
}
