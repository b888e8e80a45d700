package com.xiaomi.jr.scaffold.url;

import android.net.Uri;
import android.text.TextUtils;

/**
 * Tells links meant for other apps from web pages.
 */
public class AppLinkMatcher {
    private AppLinkMatcher() {
    }

    /**
     * True for a link with a scheme other than http and https (e.g. market:), which another app
     * opens. The router has turned mifi: links into web links before it asks.
     */
    public static boolean isAppLink(String url) {
        if (TextUtils.isEmpty(url)) {
            return false;
        }
        String scheme = Uri.parse(url).getScheme();
        return !TextUtils.isEmpty(scheme)
                && !"http".equalsIgnoreCase(scheme) && !"https".equalsIgnoreCase(scheme);
    }
}
