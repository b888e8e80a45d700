package com.xiaomi.jr.base.settings;

import android.content.res.Configuration;
import android.content.res.Resources;

import androidx.appcompat.app.AppCompatDelegate;

public class ThemeHelper {
    private ThemeHelper() {
    }

    /**
     * True when the app's night mode is on: forced by AppCompatDelegate's default night mode, or,
     * when that follows the system, taken from the system configuration.
     */
    public static boolean isDarkMode() {
        int mode = AppCompatDelegate.getDefaultNightMode();
        if (mode == AppCompatDelegate.MODE_NIGHT_YES) {
            return true;
        }
        if (mode == AppCompatDelegate.MODE_NIGHT_NO) {
            return false;
        }
        int uiMode = Resources.getSystem().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK;
        return uiMode == Configuration.UI_MODE_NIGHT_YES;
    }
}
