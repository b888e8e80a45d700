package com.norlatix.common.utils;

/**
 * Log facade under another name; writes through {@link LogUtils}.
 */
public class LogUtil {

    private LogUtil() {
    }

    public static void d(String tag, String message) {
        LogUtils.debug(tag, message);
    }
}
