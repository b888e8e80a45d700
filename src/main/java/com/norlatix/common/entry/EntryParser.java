package com.norlatix.common.entry;

import android.net.Uri;
import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * Reads entry data the server sends as text: an entry link ({@code https://…?id=<entry id>&…})
 * or a JSON object {@code {"id": …, "url": …, <argument>: …}}.
 */
public class EntryParser {

    static final String KEY_ID = "id";
    static final String KEY_URL = "url";

    private EntryParser() {
    }

    /** The entry data in {@code text}, or null when it names neither an entry id nor a web address. */
    public static EntryData parse(String text) {
        if (TextUtils.isEmpty(text)) {
            return null;
        }
        text = text.trim();
        if (text.startsWith("{")) {
            return parseJson(text);
        }
        Uri uri = Uri.parse(text);
        if (!uri.isHierarchical()) {
            return null;
        }
        String id = uri.getQueryParameter(KEY_ID);
        if (TextUtils.isEmpty(id) && TextUtils.isEmpty(uri.getScheme())) {
            return null;
        }
        return fromUri(uri, typeOf(id));
    }

    private static EntryData parseJson(String text) {
        try {
            JSONObject json = new JSONObject(text);
            String id = json.optString(KEY_ID, null);
            String url = json.optString(KEY_URL, null);
            if (TextUtils.isEmpty(id) && TextUtils.isEmpty(url)) {
                return null;
            }
            Map<String, String> params = new HashMap<>();
            Iterator<String> keys = json.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                if (!KEY_ID.equals(key) && !KEY_URL.equals(key)) {
                    params.put(key, json.optString(key));
                }
            }
            return new EntryData(id, typeOf(id), url, params);
        } catch (JSONException e) {
            return null;
        }
    }

    private static EntryData.Type typeOf(String id) {
        return EntryManager.getInstance().isRegistered(id) ? EntryData.Type.NATIVE : EntryData.Type.WEB;
    }

    /** Entry data of an entry link: the id and every other query parameter as an argument. */
    static EntryData fromUri(Uri uri, EntryData.Type type) {
        Map<String, String> params = new HashMap<>();
        for (String name : uri.getQueryParameterNames()) {
            if (!KEY_ID.equals(name)) {
                params.put(name, uri.getQueryParameter(name));
            }
        }
        return new EntryData(uri.getQueryParameter(KEY_ID), type, uri.toString(), params);
    }
}
