package com.xiaomi.jr.common.utils;

import android.util.Log;

/**
 * Log facade used by the card and account screens; it writes through {@link MifiLog}.
 * The one-argument forms use MifiLog's default tag.
 */
public class BuildFlags {

    public static void log(String tag, String message) {
        MifiLog.log(Log.DEBUG, tag, message, null);
    }

    public static void log(String tag, String message, Throwable tr) {
        MifiLog.log(Log.DEBUG, tag, message, tr);
    }

    public static void debugLog(String tag, String message) {
        MifiLog.log(Log.DEBUG, tag, message, null);
    }

    public static void d(String message) {
        MifiLog.log(Log.DEBUG, null, message, null);
    }

    public static void i(String message) {
        MifiLog.log(Log.INFO, null, message, null);
    }

    public static void w(String message) {
        MifiLog.log(Log.WARN, null, message, null);
    }

    public static void w(String tag, String message) {
        MifiLog.log(Log.WARN, tag, message, null);
    }

    public static void e(String message) {
        MifiLog.log(Log.ERROR, null, message, null);
    }
}
