package com.xiaomi.jr.common.utils;

import android.os.SystemClock;

/**
 * Debounces clicks app-wide.
 */
public class ClickUtils {

    private static final long INTERVAL_MS = 500;

    private static long lastClickTime;

    /** True when the previous click was less than 500 ms ago; every call records a click. */
    public static synchronized boolean isFastDoubleClick() {
        long now = SystemClock.elapsedRealtime();
        boolean fast = lastClickTime != 0 && now - lastClickTime < INTERVAL_MS;
        lastClickTime = now;
        return fast;
    }
}
