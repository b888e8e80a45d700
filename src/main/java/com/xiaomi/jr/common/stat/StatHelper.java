package com.xiaomi.jr.common.stat;

import android.content.Context;

import com.xiaomi.jr.common.utils.MifiLog;

import java.util.Map;

/**
 * Records page and button events. There is no analytics backend in this build, so an event is
 * written to the log under the "StatHelper" tag.
 */
public class StatHelper {

    private static final String TAG = "StatHelper";

    /**
     * @param params extra key/value pairs, may be null
     * @param from   where the user came from, may be null
     * @param source the campaign source, may be null
     */
    public static void trackEvent(Context context, String category, String event,
                                  Map<String, String> params, String from, String source) {
        StringBuilder sb = new StringBuilder();
        sb.append("event category=").append(category).append(", name=").append(event);
        if (from != null) {
            sb.append(", from=").append(from);
        }
        if (source != null) {
            sb.append(", source=").append(source);
        }
        if (params != null && !params.isEmpty()) {
            sb.append(", params=").append(params);
        }
        MifiLog.log(android.util.Log.INFO, TAG, sb.toString(), null);
    }
}
