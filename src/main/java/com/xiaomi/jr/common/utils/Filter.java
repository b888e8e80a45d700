package com.xiaomi.jr.common.utils;

import android.app.Activity;

/**
 * Picks activities, e.g. when searching the activity stack.
 */
public interface Filter {
    boolean accept(Activity activity);
}
