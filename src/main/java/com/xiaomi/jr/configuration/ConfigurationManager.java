package com.xiaomi.jr.configuration;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.xiaomi.jr.MiFinanceApp;
import com.xiaomi.jr.R;
import com.xiaomi.jr.common.utils.MifiLog;
import com.xiaomi.jr.common.utils.PrefsUtils;
import com.xiaomi.jr.scaffold.config.BackendClient;
import com.xiaomi.jr.scaffold.config.UrlConfig;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

/**
 * Holds the home screen's {@link Configuration}. It starts from the one fetched last (kept in
 * preferences), else from the one built into the app (res/raw/configuration.json). fetch() asks
 * the backend (GET api/configuration) for a new one; a valid answer replaces the current one and
 * is kept for the next start.
 * <p>
 * A deeplink without a scheme is taken under {@link UrlConfig#BASE_URL}, so the built-in
 * configuration follows the server setting.
 */
public class ConfigurationManager {

    /** Outcome of a fetch, on the main thread: onSuccess or onFail, then onComplete. */
    public interface Callback {
        void onSuccess();

        default void onComplete() {
            CallbackDefaults.onComplete(this);
        }

        default void onFail() {
            CallbackDefaults.onFail(this);
        }
    }

    private static final String PREFS_FILE = "configuration";
    private static final String KEY_CONFIGURATION = "configuration_json";

    private static final ConfigurationManager sInstance = new ConfigurationManager();

    private final Gson mGson = new Gson();
    private volatile Configuration mConfiguration;

    private ConfigurationManager() {
    }

    public static ConfigurationManager getInstance() {
        return sInstance;
    }

    /**
     * The current configuration; on first use the kept one, else the built-in one.
     */
    public Configuration getConfiguration() {
        if (mConfiguration == null) {
            synchronized (this) {
                if (mConfiguration == null) {
                    mConfiguration = load(MiFinanceApp.getContext());
                }
            }
        }
        return mConfiguration;
    }

    /**
     * After {@code delayMs}, GETs the configuration from the backend off the main thread. A valid
     * answer becomes the current configuration and is kept. {@code callback} (may be null) hears
     * about it on the main thread.
     */
    public void fetch(Context context, Callback callback, long delayMs) {
        final Context appContext = context.getApplicationContext();
        BackendClient.get(UrlConfig.CONFIGURATION_API, delayMs, (status, body) -> {
            Configuration configuration = status == 200 ? parse(body) : null;
            if (configuration != null) {
                mConfiguration = configuration;
                PrefsUtils.putString(appContext, PREFS_FILE, KEY_CONFIGURATION, body);
                MifiLog.d("configuration updated, " + configuration.tabs.size() + " tabs");
                if (callback != null) {
                    callback.onSuccess();
                }
            } else {
                MifiLog.w("configuration fetch failed, status " + status);
                if (callback != null) {
                    callback.onFail();
                }
            }
            if (callback != null) {
                callback.onComplete();
            }
        });
    }

    /** The link an entry opens, or null. */
    public static String getDeeplink(Configuration.ConfigEntry entry) {
        return entry != null ? entry.deeplink : null;
    }

    private Configuration load(Context context) {
        Configuration configuration = parse(PrefsUtils.getString(context, PREFS_FILE, KEY_CONFIGURATION));
        if (configuration == null) {
            configuration = parse(readBuiltIn(context));
        }
        return configuration;
    }

    private static String readBuiltIn(Context context) {
        try (InputStream in = context.getResources().openRawResource(R.raw.configuration)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            return new String(out.toByteArray(), StandardCharsets.UTF_8);
        } catch (IOException e) {
            MifiLog.e("cannot read the built-in configuration", e);
            return null;
        }
    }

    /**
     * The configuration in {@code json}, or null when it is not one: at least one tab, each with a
     * pageId and a deeplink. Relative deeplinks are resolved against BASE_URL.
     */
    private Configuration parse(String json) {
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        Configuration configuration;
        try {
            configuration = mGson.fromJson(json, Configuration.class);
        } catch (JsonParseException e) {
            MifiLog.w("configuration is not valid JSON: " + e.getMessage());
            return null;
        }
        if (configuration == null || configuration.tabs == null || configuration.tabs.isEmpty()) {
            return null;
        }
        for (Configuration.ConfigEntry tab : configuration.tabs) {
            if (tab == null || TextUtils.isEmpty(tab.pageId) || TextUtils.isEmpty(tab.deeplink)) {
                return null;
            }
            resolve(tab);
        }
        resolve(configuration.menuEntry);
        return configuration;
    }

    private static void resolve(Configuration.ConfigEntry entry) {
        if (entry != null && !TextUtils.isEmpty(entry.deeplink)) {
            entry.deeplink = BackendClient.toUrl(entry.deeplink);
        }
    }
}
