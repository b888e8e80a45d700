package com.norlatix.common.log;

import com.norlatix.common.utils.LogUtils;

/**
 * Log facade of the eID service; writes through {@link LogUtils}.
 */
public class NorlatixLog {

    private NorlatixLog() {
    }

    public static void log(String tag, String message) {
        LogUtils.log(tag, message);
    }
}
