package com.xiaomi.jr.base.settings;

import android.content.Context;

import com.xiaomi.jr.common.utils.PrefsUtils;

/**
 * Whether the app theme follows the system dark mode. On until the user turns it off; kept
 * across logout.
 */
public class DarkModeSettings {
    private static final String PREFS_FILE = "app_settings";
    private static final String KEY_FOLLOW_SYSTEM = "dark_mode_follow_system";

    private DarkModeSettings() {
    }

    public static boolean isFollowSystem(Context context) {
        return PrefsUtils.getBoolean(context, PREFS_FILE, KEY_FOLLOW_SYSTEM, true);
    }

    public static void setFollowSystem(Context context, boolean followSystem) {
        PrefsUtils.putBoolean(context, PREFS_FILE, KEY_FOLLOW_SYSTEM, followSystem);
    }
}
