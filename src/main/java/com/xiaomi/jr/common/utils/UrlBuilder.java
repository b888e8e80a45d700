package com.xiaomi.jr.common.utils;

import android.net.Uri;

import com.xiaomi.jr.scaffold.config.UrlConfig;

/**
 * Reads and adds URL query parameters. appendParam, appendParameter and appendQueryParameter are
 * the names different callers use for one operation.
 */
public class UrlBuilder {

    /** The decoded value of the query parameter, or null. */
    public static String getParameter(String url, String name) {
        if (url == null) {
            return null;
        }
        return Uri.parse(url).getQueryParameter(name);
    }

    /** "false" and "0" (any case) are false, any other value is true; defaultValue if absent. */
    public static boolean getBooleanParameter(String url, String name, boolean defaultValue) {
        if (url == null) {
            return defaultValue;
        }
        return Uri.parse(url).getBooleanQueryParameter(name, defaultValue);
    }

    /** Adds key=value (encoded) to the query. A null url, key or value leaves the url as it is. */
    public static String appendParam(String url, String key, String value) {
        if (url == null || key == null || value == null) {
            return url;
        }
        return Uri.parse(url).buildUpon().appendQueryParameter(key, value).build().toString();
    }

    public static String appendParameter(String url, String key, String value) {
        return appendParam(url, key, value);
    }

    public static String appendQueryParameter(String url, String key, String value) {
        return appendParam(url, key, value);
    }

    /** Adds the pairs key1, value1, key2, value2, ... to the url. */
    public static String build(String url, String... keyValues) {
        String result = url;
        for (int i = 0; i + 1 < keyValues.length; i += 2) {
            result = appendParam(result, keyValues[i], keyValues[i + 1]);
        }
        return result;
    }

    public static String appendFrom(String url, String from) {
        return appendParam(url, "from", from);
    }

    public static String appendSource(String url, String source) {
        return appendParam(url, "source", source);
    }

    /**
     * Points one of the app's own links at the current server environment: the scheme and address
     * of {@link UrlConfig#BASE_URL} (see also {@link UrlHelper#toEnv(String)}).
     */
    public static String rewrite(String url) {
        Uri base = Uri.parse(UrlConfig.BASE_URL);
        return UrlHelper.toEnv(Uri.parse(url).buildUpon().scheme(base.getScheme())
                .encodedAuthority(base.getEncodedAuthority()).build().toString());
    }
}
