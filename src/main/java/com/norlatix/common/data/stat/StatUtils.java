package com.norlatix.common.data.stat;

import com.xiaomi.jr.sensorsdata.SensorsTracker;

import java.util.HashMap;
import java.util.Map;

/**
 * Records the wallet SDK's analytics events, with their category, through the host's
 * {@link SensorsTracker}.
 */
public class StatUtils {

    private StatUtils() {
    }

    public static void recordEvent(String event, String category) {
        Map<String, String> properties = new HashMap<>();
        properties.put("category", category);
        SensorsTracker.getInstance().track(event, properties);
    }
}
