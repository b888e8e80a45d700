package com.norlatix.common.data.stat;

import android.app.Activity;
import android.os.SystemClock;

import com.xiaomi.jr.sensorsdata.SensorsTracker;

import java.util.HashMap;
import java.util.Map;

/**
 * Page views of the wallet SDK: a view is tracked when a page starts, and its leaving, with the
 * time spent on it, when it ends.
 */
public class PageStatHelper {
    private static final Map<String, Long> sStartTimes = new HashMap<>();

    private PageStatHelper() {
    }

    public static void onPageStart(Activity activity, String page) {
        synchronized (sStartTimes) {
            sStartTimes.put(page, SystemClock.elapsedRealtime());
        }
        SensorsTracker.getInstance().trackPage(page, activity != null ? activity.getClass().getName() : null);
    }

    public static void onPageEnd(Activity activity, String page) {
        Long start;
        synchronized (sStartTimes) {
            start = sStartTimes.remove(page);
        }
        Map<String, String> properties = new HashMap<>();
        properties.put("$title", page);
        if (activity != null) {
            properties.put("$screen_name", activity.getClass().getName());
        }
        if (start != null) {
            properties.put("event_duration", String.valueOf((SystemClock.elapsedRealtime() - start) / 1000.0));
        }
        SensorsTracker.getInstance().track("$AppPageLeave", properties);
    }
}
