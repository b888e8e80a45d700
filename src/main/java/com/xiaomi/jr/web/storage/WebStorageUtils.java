package com.xiaomi.jr.web.storage;

import android.content.Context;
import android.webkit.CookieManager;
import android.webkit.WebStorage;
import android.webkit.WebViewDatabase;

/**
 * Clears what web pages stored: web storage (local storage, databases), cookies and saved HTTP
 * auth credentials.
 */
public class WebStorageUtils {
    private WebStorageUtils() {
    }

    public static void clear(Context context) {
        WebStorage.getInstance().deleteAllData();
        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.removeAllCookies(null);
        cookieManager.flush();
        WebViewDatabase.getInstance(context).clearHttpAuthUsernamePassword();
    }
}
