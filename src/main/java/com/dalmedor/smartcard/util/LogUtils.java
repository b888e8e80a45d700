/*
 * Sends debug and error logs to an installed ILogger if one is set, otherwise to android.util.Log
 * under one fixed tag.
 */
package com.dalmedor.smartcard.util;

import android.util.Log;

public class LogUtils {
    public static final String TAG = "DalmeDor";
    private static ILogger sLogger;

    private LogUtils() {
    }

    public static void d(String tag, String msg) {
        // Copying the field into a local means a concurrent setLogger(null) cannot clear it
        // between the null check and the call.
        ILogger logger = LogUtils.sLogger;
        if (logger != null) {
            logger.d(tag, msg);
        } else {
            // For tag "Nfc" and message "open" this logs "Nfc.open".
            Log.d("DalmeDor", tag + "." + msg);
        }
    }

    public static void e(String tag, String msg, Throwable throwable) {
        ILogger logger = LogUtils.sLogger;
        if (logger != null) {
            logger.e(tag, msg, throwable);
        } else {
            Log.e("DalmeDor", tag + "." + msg, throwable);
        }
    }

    /**
     * Null restores android.util.Log output, tagged DalmeDor with the caller's tag prefixed to
     * the message.
     */
    public static void setLogger(ILogger logger) {
        LogUtils.sLogger = logger;
    }
}
