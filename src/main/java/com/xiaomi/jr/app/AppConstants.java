package com.xiaomi.jr.app;

import com.xiaomi.jr.scaffold.config.UrlConfig;

/**
 * Fixed addresses of the app's own pages.
 */
public class AppConstants {
    /** The "about us" web page, opened from the settings screen. */
    public static final String ABOUT_US_URL = UrlConfig.BASE_URL + "about";

    private AppConstants() {
    }
}
