package com.xiaomi.jr.scaffold.url;

import static com.xiaomi.jr.scaffold.config.UrlConfig.BASE_URL;

/**
 * The app's own links: the deeplink routes that open native screens. They live under the
 * backend's address (the {@code server_base_url} setting).
 */
public class UrlConfig {
    public static final String HOME = BASE_URL + "app/home";
    public static final String SETTINGS = BASE_URL + "app/moresettings";
    public static final String CARD_FOLDER = BASE_URL + "app/cardfolder";
    public static final String VISITOR_DESC = BASE_URL + "app/visitor";
    public static final String WEIXIN_MINI_PROGRAM = BASE_URL + "app/weixin/miniprogram";
    public static final String REDIRECT = BASE_URL + "app/redirect";

    // old tab links, now tabs of HOME
    public static final String MINE = BASE_URL + "app/mine";
    public static final String FUND = BASE_URL + "app/fund";
    public static final String LOAN = BASE_URL + "app/loan";
    public static final String INSURANCE = BASE_URL + "app/insurance";

    private UrlConfig() {
    }
}
