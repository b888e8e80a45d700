/*
 * A six-digit PIN field built on SafeEditText. The constructor fixes the length at six with hidden
 * digits and reads an extended input type, which is passed to the keyboard through EditorInfo
 * extras. getPassword returns the entered digits run twice through PasswordCrypto, and a
 * registered listener is told whether all six digits are present.
 */
package com.norlatix.common.component;

import android.content.Context;
import android.content.res.TypedArray;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;

import com.norlatix.common.R;
import com.norlatix.common.utils.PasswordCrypto;

public class PasswordEditText  extends SafeEditText {

    public interface PassInputListener {

        /**
         * when input filled, tell the parent
         * 
         * @param filled
         */
        void onInputFilled(boolean filled);

    }

    private int mInputType;
    private PassInputListener mListener;

    public PasswordEditText(Context context) {
        this(context, null);
    }

    public PasswordEditText(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PasswordEditText(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        setNumberLength(6);
        setNumberVisibility(false);

        TypedArray array = context.obtainStyledAttributes(attrs,
                R.styleable.Norlatix_SafeEditText);

        // Falls back to 3 when the layout does not set extendedInputType; the array is recycled
        // once the value is read.
        mInputType = array.getInt(R.styleable.Norlatix_SafeEditText_extendedInputType, 3);
        array.recycle();

    }

    public String getPassword() {
        String numbers = getNumbers();
        // Returns null unless exactly six characters were entered, so five digits give null rather
        // than a partial value.
        if (TextUtils.isEmpty(numbers) || numbers.length() != 6) {
            return null;
        }

        for (int i = 0; i < numbers.length(); i++) {
            char c = numbers.charAt(i);
            if (!Character.isDigit(c)) {
                return null;
            }
        }

        // The output of the first encryption is encrypted again, so callers get the
        // twice-encrypted string, never the plain digits.
        String encrypt = PasswordCrypto.encrypt(numbers);
        encrypt = PasswordCrypto.encrypt(encrypt);
        return encrypt;
    }

    public boolean isFull() {
        String numberStr = getNumbers();
        return !TextUtils.isEmpty(numberStr) && numberStr.length() == 6;
    }

    public void clearInput() {
        clearText();
    }

    public void setPassInputListener(PassInputListener listener) {
        mListener = listener;

        // This replaces any earlier input listener, and the wrapper reads mListener on each
        // change, so passing null later silences the callbacks.
        setInputListener(new InputListener() {

            @Override
            public void onInputChanged(String numbers, int length) {
                if (mListener != null) {
                    mListener.onInputFilled(length == 6);
                }
            }
        });

    }

    @Override
    public InputConnection onCreateInputConnection(EditorInfo outAttrs) {
        // Extras may be absent, so a Bundle is created before putInt to avoid a null dereference.
        if (outAttrs.extras == null) {
            outAttrs.extras = new Bundle();
        }

        outAttrs.extras.putInt("com.norlatix.input_extra.extended_input_type", mInputType);
        return super.onCreateInputConnection(outAttrs);
    }
}
