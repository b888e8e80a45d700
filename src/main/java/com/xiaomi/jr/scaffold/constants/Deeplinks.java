package com.xiaomi.jr.scaffold.constants;

import com.xiaomi.jr.scaffold.url.UrlConfig;

public class Deeplinks {
    /**
     * Where AppDelegate.gotoStartPage goes: the home page.
     */
    public static final String START_PAGE = UrlConfig.HOME;

    private Deeplinks() {
    }
}
