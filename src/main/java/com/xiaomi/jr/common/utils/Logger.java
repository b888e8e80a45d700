package com.xiaomi.jr.common.utils;

import android.util.Log;

/**
 * Tagged log facade; it writes through {@link MifiLog}. debug/d and error/e are the same levels
 * under the names callers use.
 */
public class Logger {

    public static void debug(String tag, String message) {
        MifiLog.log(Log.DEBUG, tag, message, null);
    }

    public static void d(String tag, String message) {
        MifiLog.log(Log.DEBUG, tag, message, null);
    }

    public static void warn(String tag, String message) {
        MifiLog.log(Log.WARN, tag, message, null);
    }

    public static void error(String tag, String message, Throwable tr) {
        MifiLog.log(Log.ERROR, tag, message, tr);
    }

    public static void e(String tag, String message, Throwable tr) {
        MifiLog.log(Log.ERROR, tag, message, tr);
    }
}
