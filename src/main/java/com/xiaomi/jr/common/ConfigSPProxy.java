package com.xiaomi.jr.common;

import android.content.Context;

/**
 * Reads app-wide config values kept in the "global_config" preferences, one entry per integer
 * key. A key with no stored value gives its built-in default, or null.
 */
public class ConfigSPProxy {

    /** Boolean: verbose logging in the scan screens. */
    public static final int KEY_DEBUG_LOG = 3;

    private static final String PREF_NAME = "global_config";

    public static Object get(int key, Context context) {
        Object value = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE)
                .getAll().get(String.valueOf(key));
        if (value != null) {
            return value;
        }
        if (key == KEY_DEBUG_LOG) {
            return CommonConfig.DEBUG;
        }
        return null;
    }
}
