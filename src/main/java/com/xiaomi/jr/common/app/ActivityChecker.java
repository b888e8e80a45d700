package com.xiaomi.jr.common.app;

import android.app.Activity;

/**
 * Tells whether an activity can still be used for UI work: not null, not finishing and not
 * destroyed. The four method names are the ones different callers use for this one check.
 */
public class ActivityChecker {

    public static boolean isAlive(Activity activity) {
        return activity != null && !activity.isFinishing() && !activity.isDestroyed();
    }

    public static boolean isValid(Activity activity) {
        return isAlive(activity);
    }

    public static boolean isActivityAlive(Activity activity) {
        return isAlive(activity);
    }

    public static boolean isActivityValid(Activity activity) {
        return isAlive(activity);
    }
}
