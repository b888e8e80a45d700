package com.xiaomi.jr.common.utils;

import com.xiaomi.jr.common.CommonConfig;

/**
 * Maps URLs between the production form ("https://host/...") and the staging form
 * ("http://staging.host/...").
 */
public class UrlHelper {

    private static final String HTTPS = "https://";

    private static final String STAGING = "http://staging.";

    /** The production form of a URL; other URLs are returned unchanged. */
    public static String toNormal(String url) {
        if (url != null && url.startsWith(STAGING)) {
            return HTTPS + url.substring(STAGING.length());
        }
        return url;
    }

    /** The URL for the current environment: its staging form on staging builds. */
    public static String toEnv(String url) {
        if (CommonConfig.IS_STAGING && url != null && url.startsWith(HTTPS)) {
            return STAGING + url.substring(HTTPS.length());
        }
        return url;
    }

    /** Same as {@link #toEnv(String)}, for a production URL written in code. */
    public static String resolveUrl(String url) {
        return toEnv(url);
    }
}
