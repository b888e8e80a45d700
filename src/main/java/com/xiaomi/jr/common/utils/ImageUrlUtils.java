package com.xiaomi.jr.common.utils;

import android.text.TextUtils;

/**
 * Image URLs with a size spec for the image server.
 */
public class ImageUrlUtils {

    /**
     * Asks the image server for the given variant by adding the spec (e.g. "w720") as the
     * "thumb" parameter. An empty spec leaves the url as it is.
     */
    public static String build(String url, String spec) {
        if (TextUtils.isEmpty(spec)) {
            return url;
        }
        return UrlBuilder.appendParam(url, "thumb", spec);
    }
}
