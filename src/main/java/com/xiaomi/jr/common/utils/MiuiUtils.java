package com.xiaomi.jr.common.utils;

import android.content.Context;
import android.content.res.Configuration;
import android.text.TextUtils;

import java.lang.reflect.Method;

/**
 * Facts about the ROM and the device form.
 */
public class MiuiUtils {

    private static Boolean miui;

    /** True on a MIUI ROM, which sets the ro.miui.ui.version.name system property. */
    public static boolean isMiui() {
        if (miui == null) {
            miui = !TextUtils.isEmpty(getSystemProperty("ro.miui.ui.version.name"));
        }
        return miui;
    }

    /** True for a large or extra-large screen. */
    public static boolean isPad(Context context) {
        int size = context.getResources().getConfiguration().screenLayout
                & Configuration.SCREENLAYOUT_SIZE_MASK;
        return size >= Configuration.SCREENLAYOUT_SIZE_LARGE;
    }

    /** Reads a system property through the hidden SystemProperties class; null on failure. */
    static String getSystemProperty(String key) {
        try {
            Class<?> clazz = Class.forName("android.os.SystemProperties");
            Method get = clazz.getMethod("get", String.class);
            return (String) get.invoke(null, key);
        } catch (Exception e) {
            return null;
        }
    }
}
