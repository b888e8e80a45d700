package com.xiaomi.jr.common;

import android.content.Context;

/**
 * The name some screens use for {@link ConfigSPProxy}; it reads the same store.
 */
public class GlobalConfig {

    public static Object get(int key, Context context) {
        return ConfigSPProxy.get(key, context);
    }
}
