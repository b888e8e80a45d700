package com.xiaomi.jr.common.utils;

import android.util.Log;

import com.xiaomi.jr.common.CommonConfig;

/**
 * App log. The tag is the calling class when the call comes through
 * {@link MifiLogAspect#aroundCallAutoTaggedMifiLog}, and {@link #DEFAULT_TAG} otherwise. Options
 * are extra values appended to the message. The other log facades (BuildFlags, Logger, LogUtils)
 * write through {@link #log(int, String, String, Throwable)}.
 */
public class MifiLog {

    public static final String DEFAULT_TAG = "MifiLog";

    /** Same flag as {@link CommonConfig#DEBUG}, under the two names callers use. */
    public static final boolean DEBUG = CommonConfig.DEBUG;

    public static final boolean isDebug = CommonConfig.isDebug;

    /** Tag set by MifiLogAspect for the call it is running on this thread. */
    private static final ThreadLocal<String> autoTag = new ThreadLocal<>();

    static String setAutoTag(String tag) {
        String previous = autoTag.get();
        if (tag == null) {
            autoTag.remove();
        } else {
            autoTag.set(tag);
        }
        return previous;
    }

    public static void d(String message, String... options) {
        log(Log.DEBUG, currentTag(), format(message, options), null);
    }

    public static void i(String message, String... options) {
        log(Log.INFO, currentTag(), format(message, options), null);
    }

    public static void w(String message, String... options) {
        log(Log.WARN, currentTag(), format(message, options), null);
    }

    public static void e(String message, String... options) {
        log(Log.ERROR, currentTag(), format(message, options), null);
    }

    public static void e(String message, Throwable tr) {
        log(Log.ERROR, currentTag(), message, tr);
    }

    /** Writes one entry; a null tag means {@link #DEFAULT_TAG}. */
    public static void log(int priority, String tag, String message, Throwable tr) {
        String text = String.valueOf(message);
        if (tr != null) {
            text = text + '\n' + Log.getStackTraceString(tr);
        }
        Log.println(priority, tag != null ? tag : DEFAULT_TAG, text);
    }

    private static String currentTag() {
        String tag = autoTag.get();
        return tag != null ? tag : DEFAULT_TAG;
    }

    private static String format(String message, String[] options) {
        if (options == null || options.length == 0) {
            return message;
        }
        StringBuilder sb = new StringBuilder(String.valueOf(message));
        for (String option : options) {
            sb.append(' ').append(option);
        }
        return sb.toString();
    }
}
