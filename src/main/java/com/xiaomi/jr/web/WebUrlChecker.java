package com.xiaomi.jr.web;

import android.net.Uri;
import android.text.TextUtils;

import com.xiaomi.jr.scaffold.config.UrlConfig;

/**
 * Which web addresses the app opens as its own pages: http or https on the backend's host
 * ({@link UrlConfig#BASE_URL}).
 */
public class WebUrlChecker {
    private WebUrlChecker() {
    }

    public static boolean isTrusted(String url) {
        if (TextUtils.isEmpty(url)) {
            return false;
        }
        Uri uri = Uri.parse(url);
        String scheme = uri.getScheme();
        if (!"http".equalsIgnoreCase(scheme) && !"https".equalsIgnoreCase(scheme)) {
            return false;
        }
        String host = uri.getHost();
        return host != null && host.equalsIgnoreCase(Uri.parse(UrlConfig.BASE_URL).getHost());
    }
}
