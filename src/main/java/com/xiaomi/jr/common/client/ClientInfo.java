/*
 * Gathers app version, OS and device facts into one JSON object, then turns it into a URL-safe
 * Base64 token for the server. The constructor keeps the application context, falling back to the
 * given one. build fills the object and must run before encode, since encode and toString only
 * read it.
 */
package com.xiaomi.jr.common.client;

import android.content.Context;
import android.os.Build;
import android.util.Base64;

import com.xiaomi.jr.common.utils.AppUtils;
import com.xiaomi.jr.common.utils.MifiLog;

import org.json.JSONException;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.util.Locale;

/**
 * Describes the client (app version, OS and device) for the server. Use
 * {@code new ClientInfo(context).build().encode()}.
 */
public class ClientInfo {

    private final Context context;

    private final JSONObject info = new JSONObject();

    public ClientInfo(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    /** Collects the fields; returns this. */
    public ClientInfo build() {
        // One failing put skips the puts after it; the fields already added stay, and build still
        // returns this.
        try {
            info.put("package", context.getPackageName());
            info.put("versionName", AppUtils.getVersionName(context));
            info.put("versionCode", AppUtils.getVersionCode(context));
            info.put("os", "android");
            info.put("sdkInt", Build.VERSION.SDK_INT);
            info.put("release", Build.VERSION.RELEASE);
            info.put("model", Build.MODEL);
            info.put("brand", Build.BRAND);
            info.put("locale", Locale.getDefault().toString());
        } catch (JSONException e) {
            MifiLog.e("client info build failed", e);
        }
        return this;
    }

    /** The collected fields as URL-safe Base64 of their JSON text. */
    public String encode() {
        byte[] json = info.toString().getBytes(StandardCharsets.UTF_8);
        // URL_SAFE swaps + and / for - and _, and NO_WRAP leaves out line breaks, so the token
        // goes into a URL or header as it is.
        return Base64.encodeToString(json, Base64.URL_SAFE | Base64.NO_WRAP);
    }

    @Override
    public String toString() {
        return info.toString();
    }
}
