package com.xiaomi.jr.common.utils;

import android.content.Context;

/**
 * The name some screens use for {@link Utils#showToast(Context, String, int)}.
 */
public class ToastUtils {

    public static void show(Context context, String text, int duration) {
        Utils.showToast(context, text, duration);
    }
}
