package com.xiaomi.jr.web.core;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.webkit.CookieManager;
import android.webkit.WebView;

/**
 * Process-wide WebView set-up, done once: pages may keep cookies, and debuggable builds let
 * WebView contents be inspected.
 */
public class WebInitializer {
    private static boolean sInitialized;

    private WebInitializer() {
    }

    public static synchronized void init(Context context) {
        if (sInitialized) {
            return;
        }
        sInitialized = true;
        CookieManager.getInstance().setAcceptCookie(true);
        boolean debuggable = (context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
        WebView.setWebContentsDebuggingEnabled(debuggable);
    }
}
