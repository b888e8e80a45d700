package com.xiaomi.jr.scaffold.url;

import com.xiaomi.jr.web.WebUrlChecker;

/**
 * Which links follow the server environment.
 */
public class UrlPolicy {
    private UrlPolicy() {
    }

    /**
     * True for the app's own links (http or https on the backend's host), which are pointed at
     * the current environment before they are routed.
     */
    public static boolean needsRewrite(String url) {
        return WebUrlChecker.isTrusted(url);
    }
}
