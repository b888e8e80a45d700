package com.norlatix.sdk.common.utils;

import com.norlatix.common.utils.LogUtils;

/**
 * The pay channels' log, written through the SDK's {@link LogUtils}.
 */
public class CommonLog {

    private CommonLog() {
    }

    public static void d(String tag, String message) {
        LogUtils.d(tag, message);
    }
}
