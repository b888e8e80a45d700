/*
 * Lets OkHttp share cookies with web pages by keeping them in the WebView's CookieManager. Saving
 * writes each response cookie in its Set-Cookie form under the request url, and loading splits the
 * store's Cookie header back into cookies.
 */
package com.xiaomi.jr.http;

import android.content.Context;
import android.webkit.CookieManager;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Cookie;
import okhttp3.CookieJar;
import okhttp3.HttpUrl;

/**
 * Shares cookies with the app's web pages through the WebView cookie store.
 */
public class ContextCookieJar implements CookieJar {
    public ContextCookieJar(Context context) {
    }

    @Override
    public void saveFromResponse(HttpUrl url, List<Cookie> cookies) {
        CookieManager manager = CookieManager.getInstance();
        for (Cookie cookie : cookies) {
            manager.setCookie(url.toString(), cookie.toString());
        }
    }

    @Override
    public List<Cookie> loadForRequest(HttpUrl url) {
        List<Cookie> cookies = new ArrayList<>();
        String header = CookieManager.getInstance().getCookie(url.toString());
        if (header != null) {
            // The header carries only name=value pairs, so each parsed cookie gets default
            // attributes for this url; parts that fail to parse are dropped.
            for (String part : header.split(";")) {
                Cookie cookie = Cookie.parse(url, part.trim());
                if (cookie != null) {
                    cookies.add(cookie);
                }
            }
        }
        return cookies;
    }
}
