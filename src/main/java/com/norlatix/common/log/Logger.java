package com.norlatix.common.log;

import com.norlatix.common.utils.LogUtils;

/**
 * Log facade of the installment views; writes through {@link LogUtils}.
 */
public class Logger {

    private Logger() {
    }

    public static void log(String tag, String message) {
        LogUtils.log(tag, message);
    }
}
