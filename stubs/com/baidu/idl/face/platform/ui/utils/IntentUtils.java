/*
 * Stands in for the Baidu face liveness SDK (device-bound, licensed vendor code): the register of open liveness screens, so the SDK can close them all.
 */
package com.baidu.idl.face.platform.ui.utils;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

public class IntentUtils {
    private static final Map<String, Activity> sActivities = new HashMap<>();

    public static synchronized void addDestroyActivity(Activity activity, String name) {
        sActivities.put(name, activity);
    }

    public static synchronized void removeDestroyActivity(String name) {
        sActivities.remove(name);
    }
}
