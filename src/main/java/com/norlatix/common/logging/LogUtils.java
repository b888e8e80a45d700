package com.norlatix.common.logging;

/**
 * Log facade of the cashier entry; writes through {@link com.norlatix.common.utils.LogUtils}.
 */
public class LogUtils {

    private LogUtils() {
    }

    public static void log(String tag, String message) {
        com.norlatix.common.utils.LogUtils.log(tag, message);
    }

    public static void logError(String tag, String message, Throwable tr) {
        com.norlatix.common.utils.LogUtils.logError(tag, message, tr);
    }
}
