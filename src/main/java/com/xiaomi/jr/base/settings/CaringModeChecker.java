package com.xiaomi.jr.base.settings;

import android.content.Context;

import com.xiaomi.jr.common.utils.PrefsUtils;

/**
 * The caring mode (larger text) switch of the settings screen. Off until the user turns it on;
 * kept across logout.
 */
public class CaringModeChecker {
    private static final String PREFS_FILE = "app_settings";
    private static final String KEY_CARING_MODE = "caring_mode";

    private CaringModeChecker() {
    }

    public static boolean isEnabled(Context context) {
        return PrefsUtils.getBoolean(context, PREFS_FILE, KEY_CARING_MODE, false);
    }

    public static void setEnabled(Context context, boolean enabled) {
        PrefsUtils.putBoolean(context, PREFS_FILE, KEY_CARING_MODE, enabled);
    }
}
