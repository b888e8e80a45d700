package com.xiaomi.jr.common.utils;

import android.util.Log;

/**
 * Tagged debug log; it writes through {@link MifiLog}.
 */
public class LogUtils {

    public static void d(String tag, String message) {
        MifiLog.log(Log.DEBUG, tag, message, null);
    }
}
