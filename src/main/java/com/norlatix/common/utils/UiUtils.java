package com.norlatix.common.utils;

import android.content.Context;

/**
 * UI helpers of the identity pages; toasts show through {@link ToastUtils}.
 */
public class UiUtils {

    private UiUtils() {
    }

    public static void showToast(Context context, String text) {
        ToastUtils.showToast(context, text);
    }
}
