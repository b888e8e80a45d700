package com.norlatix.common.data.stat;

import com.xiaomi.jr.sensorsdata.SensorsTracker;

import java.util.HashMap;
import java.util.Map;

/**
 * Sends the wallet SDK's analytics events through the host's {@link SensorsTracker}.
 */
public class StatHelper {

    private StatHelper() {
    }

    public static void track(StatEvent event) {
        SensorsTracker.getInstance().track(event.getEventName(), event.getProperties());
    }

    /** A click on {@code element} of {@code page}. */
    public static void trackClick(String element, String page) {
        Map<String, String> properties = new HashMap<>();
        properties.put("element_id", element);
        properties.put("screen_title", page);
        SensorsTracker.getInstance().track("$AppClick", properties);
    }

    /** An event of {@code category} with no other properties. */
    public static void recordEvent(String event, String category) {
        record(category, event, new HashMap<>());
    }

    /** An event of {@code category} with its properties. */
    public static void record(String category, String event, Map<String, String> properties) {
        Map<String, String> all = new HashMap<>(properties);
        all.put("category", category);
        SensorsTracker.getInstance().track(event, all);
    }
}
