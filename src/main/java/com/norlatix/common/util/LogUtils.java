package com.norlatix.common.util;

/**
 * Log facade under another package; writes through {@link com.norlatix.common.utils.LogUtils}.
 */
public class LogUtils {

    private LogUtils() {
    }

    public static void debug(String tag, String message) {
        com.norlatix.common.utils.LogUtils.debug(tag, message);
    }
}
