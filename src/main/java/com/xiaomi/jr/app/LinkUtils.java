package com.xiaomi.jr.app;

import com.xiaomi.jr.common.utils.UrlBuilder;

/**
 * Links the app builds for its pages.
 */
public class LinkUtils {
    private LinkUtils() {
    }

    /**
     * Tells the page where the user came from: adds from={from} to the url. A null from leaves
     * the url as it is.
     */
    public static String appendFrom(String url, String from) {
        return UrlBuilder.appendFrom(url, from);
    }
}
