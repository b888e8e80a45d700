package com.norlatix.common.utils;

import android.text.TextUtils;

/**
 * String checks.
 */
public class StringHelper {

    private StringHelper() {
    }

    /** Whether every string is non-empty; true for no strings. */
    public static boolean areAllNotEmpty(String[] strings) {
        for (String s : strings) {
            if (TextUtils.isEmpty(s)) {
                return false;
            }
        }
        return true;
    }
}
