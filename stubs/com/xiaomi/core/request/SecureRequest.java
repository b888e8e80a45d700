/*
 * Stand-in for the outside account SDK's core: a GET whose JSON answer is read as a map and whose
 * Set-Cookie headers are kept. 401 and 403 become their exceptions.
 */
package com.xiaomi.core.request;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpCookie;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public final class SecureRequest {
    private SecureRequest() {
    }

    public static SimpleRequest.MapContent getAsMap(String url, Map<String, String> params,
            Map<String, String> cookies, boolean readBody)
            throws IOException, AccessDeniedException, AuthenticationFailureException {
        StringBuilder address = new StringBuilder(url);
        if (params != null) {
            char separator = url.contains("?") ? '&' : '?';
            for (Map.Entry<String, String> param : params.entrySet()) {
                address.append(separator).append(param.getKey()).append('=').append(param.getValue());
                separator = '&';
            }
        }
        HttpURLConnection connection = (HttpURLConnection) new URL(address.toString()).openConnection();
        try {
            if (cookies != null) {
                StringBuilder cookie = new StringBuilder();
                for (Map.Entry<String, String> c : cookies.entrySet()) {
                    cookie.append(cookie.length() > 0 ? "; " : "").append(c.getKey()).append('=').append(c.getValue());
                }
                connection.setRequestProperty("Cookie", cookie.toString());
            }
            int code = connection.getResponseCode();
            if (code == 401) {
                throw new AuthenticationFailureException("401 " + url);
            } else if (code == 403) {
                throw new AccessDeniedException("403 " + url);
            }
            Map<String, String> received = new HashMap<>();
            List<String> setCookies = connection.getHeaderFields().get("Set-Cookie");
            if (setCookies != null) {
                for (String header : setCookies) {
                    for (HttpCookie c : HttpCookie.parse(header)) {
                        received.put(c.getName(), c.getValue());
                    }
                }
            }
            Map<String, Object> content = new HashMap<>();
            if (readBody && code < 400) {
                try (InputStream in = connection.getInputStream()) {
                    ByteArrayOutputStream out = new ByteArrayOutputStream();
                    byte[] buffer = new byte[4096];
                    for (int n; (n = in.read(buffer)) > 0; ) {
                        out.write(buffer, 0, n);
                    }
                    JSONObject json = new JSONObject(new String(out.toByteArray(), StandardCharsets.UTF_8));
                    for (Iterator<String> keys = json.keys(); keys.hasNext(); ) {
                        String key = keys.next();
                        content.put(key, json.get(key));
                    }
                } catch (JSONException e) {
                    throw new IOException("not JSON: " + url, e);
                }
            }
            return new SimpleRequest.MapContent(content, received);
        } finally {
            connection.disconnect();
        }
    }
}
