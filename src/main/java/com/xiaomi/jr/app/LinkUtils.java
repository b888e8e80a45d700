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

    /**
     * The link a notification opens: adds message_category={messageCategory} to the url so the
     * page knows which kind of message brought the user. A null category leaves the url as it is.
     */
    public static String buildUrl(String url, String messageCategory) {
        return UrlBuilder.appendParam(url, "message_category", messageCategory);
    }
}
