package com.xiaomi.jr.scaffold;

/**
 * Second name some callers use for the activity registry; it hands out the same ActivityStack.
 */
public final class ActivityStackManager {
    private ActivityStackManager() {
    }

    public static ActivityStack get() {
        return ActivityStack.get();
    }
}
