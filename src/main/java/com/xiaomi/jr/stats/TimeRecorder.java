package com.xiaomi.jr.stats;

import android.content.Context;
import android.os.SystemClock;

import java.util.HashMap;
import java.util.Map;

/**
 * Measures named spans of time, such as from the splash page to the first focused home screen:
 * startRecord(key) opens one, endRecord(context, key) closes it and reports its length.
 */
public class TimeRecorder {
    private static final Map<String, Long> sStarts = new HashMap<>();

    private TimeRecorder() {
    }

    /** Starts (or starts again) the span named key. */
    public static synchronized void startRecord(String key) {
        sStarts.put(key, SystemClock.elapsedRealtime());
    }

    public static synchronized boolean isRecording(String key) {
        return sStarts.containsKey(key);
    }

    /**
     * Ends the span named key and reports its length in milliseconds as a stat event; returns
     * that length, or -1 when the span was not recording.
     */
    public static long endRecord(Context context, String key) {
        Long start;
        synchronized (TimeRecorder.class) {
            start = sStarts.remove(key);
        }
        if (start == null) {
            return -1;
        }
        long duration = SystemClock.elapsedRealtime() - start;
        Map<String, String> params = new HashMap<>();
        params.put("duration_ms", String.valueOf(duration));
        StatUtils.trackEvent(context, "time", key, params);
        return duration;
    }
}
