/*
 * Sends analytics events through SensorsTracker. Three entry points use fixed event names and take
 * a screen area, and one takes any event name without a screen area. All of them go through track,
 * which builds a string map from alternating key/value varargs and drops the whole event, with a
 * warning, on malformed input.
 */
package com.xiaomi.jr.card.securestore;

import android.text.TextUtils;

import com.xiaomi.jr.common.utils.MifiLog;
import com.xiaomi.jr.sensorsdata.SensorsTracker;

import java.util.HashMap;
import java.util.Map;

public class CardFolderStat {

    /**
     * 异常事件统计
     */
    public static void logException(String screenArea, Object... params) {
        track("Exception", screenArea, params);
    }

    public static void logAppExpose(String screenArea, Object... params) {
        track("AppExpose", screenArea, params);
    }

    public static void logAppClick(String screenArea, Object... params) {
        track("$AppClick", screenArea, params);
    }

    /**
     * Tracks the named event with params as key/value pairs and no screen area.
     */
    public static void trackEvent(String event, Object... params) {
        track(event, null, params);
    }

    /**
     * params are given as key/value pairs; keys must be Strings. A null screenArea adds none.
     */
    private static void track(String event, String screenArea, Object... params) {
        // An empty event name is rejected; a null screen area is allowed, but an empty one is
        // rejected.
        if (TextUtils.isEmpty(event) || (screenArea != null && screenArea.isEmpty())) {
            MifiLog.w("event or name should not be null.");
            return;
        }

        Map<String, String> paramMap = new HashMap<>();
        if (screenArea != null) {
            paramMap.put("screen_area", screenArea);
        }

        if (params != null) {
            // For example ("id", 3, "name") has length 3, so nothing is sent.
            if (params.length % 2 != 0) {
                MifiLog.w("params must be in pair.");
                return;
            }

            Object key, value;
            for (int i = 0; i < params.length; i += 2) {
                key = params[i];

                // Keys before a bad one are already in the map, but returning discards it, so an
                // event is sent only when every key is a String.
                if (key instanceof String) {
                    value = params[i + 1];
                    // Values become strings through toString and null stays null; a repeated key
                    // overwrites the earlier value, and a "screen_area" key in params replaces the
                    // screen area.
                    paramMap.put((String) key, value != null ? value.toString() : null);
                } else {
                    MifiLog.w("param name must be a String: " + key);
                    return;
                }
            }
        }

        SensorsTracker.getInstance().track(event, paramMap);
    }
}
