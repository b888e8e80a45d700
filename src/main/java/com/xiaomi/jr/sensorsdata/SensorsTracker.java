package com.xiaomi.jr.sensorsdata;

import com.sensorsdata.analytics.android.sdk.SensorsDataAPI;
import com.xiaomi.jr.common.utils.MifiLog;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Map;

/**
 * Analytics events and page views. Each is written to the log and handed to the SensorsData SDK,
 * which sends it once the app has started the SDK and drops it until then.
 */
public class SensorsTracker {
    private static final String TAG = "SensorsTracker";

    private static final SensorsTracker sInstance = new SensorsTracker();

    private SensorsTracker() {
    }

    public static SensorsTracker get() {
        return sInstance;
    }

    /** Same as {@link #get()}. */
    public static SensorsTracker getInstance() {
        return sInstance;
    }

    /** Tracks {@code event} with its properties (may be null). */
    public void track(String event, Map<String, String> properties) {
        JSONObject json = new JSONObject();
        if (properties != null) {
            try {
                for (Map.Entry<String, String> property : properties.entrySet()) {
                    json.put(property.getKey(), property.getValue());
                }
            } catch (JSONException e) {
                MifiLog.w(TAG + ": bad property of " + event + ": " + e);
            }
        }
        MifiLog.i(TAG + ": event " + event + " " + json);
        SensorsDataAPI.sharedInstance().track(event, json);
    }

    /** Same as {@link #track(String, Map)}. */
    public void trackEvent(String event, Map<String, String> properties) {
        track(event, properties);
    }

    /** Tracks a view of the page titled {@code title}, shown by {@code screenName} (a class name). */
    public void trackPage(String title, String screenName) {
        JSONObject json = new JSONObject();
        try {
            json.put("$title", title);
            json.put("$screen_name", screenName);
        } catch (JSONException e) {
            MifiLog.w(TAG + ": bad page " + title + ": " + e);
        }
        MifiLog.i(TAG + ": page " + json);
        SensorsDataAPI.sharedInstance().trackViewScreen(screenName, json);
    }

    /** Same as {@link #trackPage(String, String)}: the page name and the scene that shows it. */
    public void trackPageEvent(String page, String scene) {
        trackPage(page, scene);
    }
}
