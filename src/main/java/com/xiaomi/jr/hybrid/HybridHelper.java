package com.xiaomi.jr.hybrid;

import android.content.Context;

/**
 * Helpers for hybrid modules.
 */
public class HybridHelper {
    private HybridHelper() {
    }

    /** The activity showing the page that made the call. */
    public static Context getContext(HybridRequest request) {
        return request.context;
    }
}
