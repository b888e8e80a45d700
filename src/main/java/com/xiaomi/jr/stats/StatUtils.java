package com.xiaomi.jr.stats;

import android.content.Context;

import com.xiaomi.jr.common.utils.MifiLog;

import java.util.Map;
import java.util.TreeMap;

/**
 * Stat events: a category, an event name and optional parameters. They go to the log under the
 * tag "Stat", one line per event.
 */
public class StatUtils {
    private static final String TAG = "Stat";

    private StatUtils() {
    }

    /** An event whose category and name are string resources. */
    public static void trackEvent(Context context, int categoryRes, int eventRes, Map<String, String> params) {
        trackEvent(context, context.getString(categoryRes), context.getString(eventRes), params);
    }

    public static void trackEvent(Context context, String category, String event, Map<String, String> params) {
        StringBuilder line = new StringBuilder("category=").append(category).append(" event=").append(event);
        if (params != null && !params.isEmpty()) {
            line.append(' ').append(new TreeMap<>(params));
        }
        MifiLog.log(android.util.Log.INFO, TAG, line.toString(), null);
    }
}
