package com.norlatix.common.data;

import com.xiaomi.jr.scaffold.config.UrlConfig;

/**
 * Addresses of the wallet's web pages, which live under {@link #WEB_BASE} on the backend.
 */
public class NorlatixUrls {
    public static final String WEB_BASE = UrlConfig.BASE_URL + "wallet";

    private NorlatixUrls() {
    }

    /** A page path such as "/home/passManage" as a full URL. */
    public static String resolve(String path) {
        return WEB_BASE + (path.startsWith("/") ? path : "/" + path);
    }
}
