/*
 * Stand-in for the outside account SDK's core: its log, to Android's log.
 */
package com.xiaomi.core.utils;

import android.util.Log;

public final class AccountLog {
    private AccountLog() {
    }

    public static void log(String tag, String message, Throwable t) {
        Log.w(tag, message, t);
    }

    public static void info(String tag, String message) {
        Log.i(tag, message);
    }

    public static void warn(String tag, String message) {
        Log.w(tag, message);
    }

    public static void error(String tag, String message) {
        Log.e(tag, message);
    }
}
