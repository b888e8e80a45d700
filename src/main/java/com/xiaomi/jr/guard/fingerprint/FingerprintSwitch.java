/*
 * Reads and writes per-guard fingerprint on/off flags in the fingerprint preferences file it
 * shares with FingerprintAttemptStore. A guard key of app or card_folder maps to its own
 * preference key. Writing a flag then asks GuardManager to recheck the guard state, and isActive
 * also requires enrolled fingerprints.
 */
package com.xiaomi.jr.guard.fingerprint;

import android.content.Context;
import android.text.TextUtils;

import com.xiaomi.jr.common.utils.PrefsUtils;
import com.xiaomi.jr.guard.GuardManager;

import java.util.ArrayList;
import java.util.List;

public class FingerprintSwitch {
    /**
     * Same string as APP_ENABLE_KEY, so it names the app guard's flag.
     */
    public static final String ENABLE_KEY = "fingerprint_enable";

    private static final String APP_ENABLE_KEY = "fingerprint_enable";
    private static final String CARD_FOLDER_ENABLE_KEY = "fingerprint_enable_guard_card_folder";

    public static String toEnableKey(String guardKey) {
        // Any guard key other than app or card_folder, including null, maps to null.
        if ("app".equals(guardKey)) {
            return APP_ENABLE_KEY;
        } else if ("card_folder".equals(guardKey)) {
            return CARD_FOLDER_ENABLE_KEY;
        }
        return null;
    }

    public static boolean isEnabled(Context context, String guardKey) {
        return PrefsUtils.getBoolean(context, FingerprintAttemptStore.PREF_NAME,
                toEnableKey(guardKey), false);
    }

    public static List<String> getEnableKeys() {
        List<String> enableKeys = new ArrayList<>();
        enableKeys.add(APP_ENABLE_KEY);
        enableKeys.add(CARD_FOLDER_ENABLE_KEY);
        return enableKeys;
    }

    public static void setEnabled(Context context, String guardKey, boolean enabled) {
        // An empty or null key is ignored: nothing is written and no recheck happens.
        if (TextUtils.isEmpty(guardKey)) {
            return;
        }
        PrefsUtils.putBoolean(context, FingerprintAttemptStore.PREF_NAME,
                toEnableKey(guardKey), enabled);
        // Rechecks after the write, so GuardManager sees the new value.
        GuardManager.getInstance().checkGuardState(context);
    }

    public static boolean isAnyEnabled(Context context) {
        List<String> enableKeys = getEnableKeys();
        boolean anyEnabled = false;
        // Stops at the first true flag; when both flags are absent or false, the result is false.
        for (int i = 0; i < enableKeys.size(); i++) {
            anyEnabled = PrefsUtils.getBoolean(context, FingerprintAttemptStore.PREF_NAME,
                    enableKeys.get(i), false);
            if (anyEnabled) {
                break;
            }
        }
        return anyEnabled;
    }

    public static boolean isActive(Context context, String guardKey) {
        return isEnabled(context, guardKey) && FingerprintAuthenticator.getInstance(context).hasEnrolled();
    }
}
