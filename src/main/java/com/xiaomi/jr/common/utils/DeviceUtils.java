package com.xiaomi.jr.common.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.provider.Settings;
import android.text.TextUtils;

import java.util.UUID;

/**
 * Device identifiers. getDeviceIdentifier/getFallbackIdentifier are the names some screens use
 * for getDeviceId/getFallbackDeviceId.
 */
public class DeviceUtils {

    private static final String PREF_FILE = "device_info";

    private static final String KEY_FALLBACK_ID = "fallback_device_id";

    /** ANDROID_ID value that many old devices share, so it identifies nothing. */
    private static final String BROKEN_ANDROID_ID = "9774d56d682e549c";

    /**
     * The device's ANDROID_ID; when that is missing or known to be shared, the generated id from
     * {@link #getFallbackDeviceId(Context)}. Never null.
     */
    @SuppressLint("HardwareIds")
    public static String getDeviceId(Context context) {
        String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        if (TextUtils.isEmpty(androidId) || BROKEN_ANDROID_ID.equals(androidId)) {
            return getFallbackDeviceId(context);
        }
        return androidId;
    }

    /** A random UUID made on first use and kept in preferences, so it lasts until data is cleared. */
    public static synchronized String getFallbackDeviceId(Context context) {
        String id = PrefsUtils.getString(context, PREF_FILE, KEY_FALLBACK_ID);
        if (TextUtils.isEmpty(id)) {
            id = UUID.randomUUID().toString().replace("-", "");
            PrefsUtils.putString(context, PREF_FILE, KEY_FALLBACK_ID, id);
        }
        return id;
    }

    public static String getDeviceIdentifier(Context context) {
        return getDeviceId(context);
    }

    public static String getFallbackIdentifier(Context context) {
        return getFallbackDeviceId(context);
    }

    /**
     * The ROM's advertising id (OAID), read from the MIUI id provider; null where the ROM has
     * none.
     */
    public static String getOaid(Context context) {
        try {
            Class<?> provider = Class.forName("com.android.id.impl.IdProviderImpl");
            Object instance = provider.newInstance();
            Object oaid = provider.getMethod("getOAID", Context.class).invoke(instance, context);
            return oaid instanceof String ? (String) oaid : null;
        } catch (Exception e) {
            return null;
        }
    }

    /** ROMs whose fingerprint stack the app trusts: MIUI. */
    public static boolean isSupportedRom() {
        return MiuiUtils.isMiui();
    }
}
