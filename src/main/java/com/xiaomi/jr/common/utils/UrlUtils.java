package com.xiaomi.jr.common.utils;

/**
 * The name some screens use for {@link UrlHelper#resolveUrl(String)}.
 */
public class UrlUtils {

    public static String resolve(String url) {
        return UrlHelper.resolveUrl(url);
    }
}
