package com.norlatix.common.utils;

/**
 * Log facade of the SDK's newer pages; writes through {@link LogUtils}.
 */
public class Logger {

    private Logger() {
    }

    public static void i(String tag, String message) {
        LogUtils.log(tag, message);
    }

    public static void debug(String tag, String message) {
        LogUtils.debug(tag, message);
    }

    public static void error(String tag, String message, Throwable tr) {
        LogUtils.error(tag, message, tr);
    }
}
