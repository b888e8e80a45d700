package com.norlatix.codepay;

import com.norlatix.common.R;

/**
 * The pay code bundle's names for resources it shares with the common bundle.
 */
public final class Resources2 {

    private Resources2() {
    }

    public static final class SafeEditTextStyleable {
        public static final int[] Norlatix_SafeEditText = R.styleable.Norlatix_SafeEditText;
        public static final int Norlatix_SafeEditText_extendedInputType =
                R.styleable.Norlatix_SafeEditText_extendedInputType;

        private SafeEditTextStyleable() {
        }
    }
}
