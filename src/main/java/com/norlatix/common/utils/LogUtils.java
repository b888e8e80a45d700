package com.norlatix.common.utils;

import android.util.Log;

import com.xiaomi.jr.common.utils.MifiLog;

/**
 * The wallet SDK's log. Every entry is written through {@link MifiLog#log}; the other log
 * facades of the SDK (Logger, log.Logger, log.NorlatixLog) write through this class.
 */
public class LogUtils {
    static final String DEFAULT_TAG = "Norlatix";

    private LogUtils() {
    }

    public static void log(String tag, String message) {
        MifiLog.log(Log.INFO, tag, message, null);
    }

    public static void log(String tag, String message, Throwable tr) {
        MifiLog.log(tr != null ? Log.WARN : Log.INFO, tag, message, tr);
    }

    /** An entry under the SDK's default tag. */
    public static void logMessage(String message) {
        MifiLog.log(Log.INFO, DEFAULT_TAG, message, null);
    }

    public static void logError(String tag, String message, Throwable tr) {
        MifiLog.log(Log.ERROR, tag, message, tr);
    }

    public static void error(String tag, String message, Throwable tr) {
        MifiLog.log(Log.ERROR, tag, message, tr);
    }

    public static void debug(String tag, String message) {
        MifiLog.log(Log.DEBUG, tag, message, null);
    }

    /** Same as {@link #debug}. */
    public static void d(String tag, String message) {
        debug(tag, message);
    }
}
