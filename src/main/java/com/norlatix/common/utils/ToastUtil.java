package com.norlatix.common.utils;

import android.content.Context;

/**
 * Toast helper under another name; shows through {@link ToastUtils}.
 */
public class ToastUtil {

    private ToastUtil() {
    }

    public static void show(Context context, String text) {
        ToastUtils.showToast(context, text);
    }
}
