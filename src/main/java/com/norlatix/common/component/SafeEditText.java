/*
 * A number field whose changes go to one InputListener; setNumberLength caps how many digits fit,
 * setNumberVisibility masks or shows them, and getNumbers and clearText read and reset the text.
 */
package com.norlatix.common.component;

import android.content.Context;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.util.AttributeSet;
import android.widget.EditText;

import com.norlatix.common.listener.SimpleTextWatcher;

/**
 * A number field of fixed length whose digits can be hidden; an {@link InputListener} hears each
 * change.
 */
public class SafeEditText extends EditText {
    /**
     * Null until setInputListener is called, so changes made before then reach no one.
     */
    private InputListener mInputListener;

    public SafeEditText(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setInputType(InputType.TYPE_CLASS_NUMBER);
        addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                if (mInputListener != null) {
                    // Runs after every change, typed or set by code, so clearText reports an empty
                    // string with length 0.
                    mInputListener.onInputChanged(s.toString(), s.length());
                }
            }
        });
    }

    public void setNumberLength(int length) {
        // Replaces every filter on the field with this single one, so any earlier filter is
        // dropped; with 6, a seventh digit is refused.
        setFilters(new InputFilter[]{new InputFilter.LengthFilter(length)});
    }

    /** Shows the digits, or hides them as a password field does. */
    public void setNumberVisibility(boolean visible) {
        setTransformationMethod(visible ? HideReturnsTransformationMethod.getInstance()
                : PasswordTransformationMethod.getInstance());
    }

    public String getNumbers() {
        return getText().toString();
    }

    public void clearText() {
        setText("");
    }

    public void setInputListener(InputListener listener) {
        mInputListener = listener;
    }
}
