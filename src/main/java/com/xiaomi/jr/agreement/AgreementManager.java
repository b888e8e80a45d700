/*
 * Fetching and keeping the agreement version are split between two calls: update() asks
 * BackendClient for the agreement API and, in its callback, writes a parsed version to the
 * "agreement" preferences under "version", and getVersion() reads that entry back. A version
 * therefore outlives the process. A failed or unusable fetch writes nothing and leaves the last
 * kept version. Both calls take their context from MiFinanceApp.
 */
package com.xiaomi.jr.agreement;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;
import com.xiaomi.jr.MiFinanceApp;
import com.xiaomi.jr.common.utils.MifiLog;
import com.xiaomi.jr.common.utils.PrefsUtils;
import com.xiaomi.jr.scaffold.config.BackendClient;
import com.xiaomi.jr.scaffold.config.UrlConfig;

/**
 * Keeps the version of the user agreement the backend publishes (GET api/agreement, answering
 * {"version": "..."}).
 */
public class AgreementManager {
    private static final String PREFS_FILE = "agreement";
    private static final String KEY_VERSION = "version";

    private static final AgreementManager sInstance = new AgreementManager();

    private AgreementManager() {
    }

    public static AgreementManager getInstance() {
        return sInstance;
    }

    /** Fetches the agreement version off the main thread and keeps it when one comes. */
    public void update() {
        final Context context = MiFinanceApp.getContext();
        BackendClient.get(UrlConfig.AGREEMENT_API, 0, (status, body) -> {
            // A non-200 status skips parsing and counts as a failure like an unusable body.
            String version = status == 200 ? parseVersion(body) : null;
            if (TextUtils.isEmpty(version)) {
                MifiLog.w("agreement update failed, status " + status);
                return;
            }
            PrefsUtils.putString(context, PREFS_FILE, KEY_VERSION, version);
            MifiLog.d("agreement version " + version);
        });
    }

    /** The version kept by the last successful update, or null. */
    public String getVersion() {
        return PrefsUtils.getString(MiFinanceApp.getContext(), PREFS_FILE, KEY_VERSION);
    }

    private static String parseVersion(String body) {
        if (TextUtils.isEmpty(body)) {
            return null;
        }
        try {
            // Malformed text throws JsonParseException, caught below; the body "null" parses to a
            // non-object and also gives null.
            JsonElement element = JsonParser.parseString(body);
            if (!element.isJsonObject()) {
                return null;
            }
            JsonObject object = element.getAsJsonObject();
            JsonElement version = object.get("version");
            // A number such as 3 comes back as "3"; an array, object or JSON null gives null.
            return version != null && version.isJsonPrimitive() ? version.getAsString() : null;
        } catch (JsonParseException e) {
            return null;
        }
    }
}
