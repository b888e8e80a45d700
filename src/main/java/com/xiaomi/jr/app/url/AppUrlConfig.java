package com.xiaomi.jr.app.url;

import static com.xiaomi.jr.scaffold.config.UrlConfig.BASE_URL;

/**
 * Deeplinks the app module routes itself (see DeeplinkRegistry), under the backend's address
 * like {@link com.xiaomi.jr.scaffold.url.UrlConfig}'s.
 */
public class AppUrlConfig {
    /** The home screen as it is, without the task handling of UrlConfig.HOME. */
    public static final String MIFINANCE = BASE_URL + "app/main";
    /** Tells the app that a web flow has finished (event 112 when logged in). */
    public static final String FINISH = BASE_URL + "app/finish";
    /** Login, or with _relogin=true a fresh login. */
    public static final String LOGIN = BASE_URL + "app/login";

    private AppUrlConfig() {
    }
}
