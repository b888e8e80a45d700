package com.norlatix.fingerprint.manager;

import android.content.Context;
import android.text.TextUtils;

import com.xiaomi.jr.common.utils.PrefsUtils;
import com.xiaomi.jr.guard.fingerprint.FingerprintAuthenticator;

/**
 * Fingerprint payment: whether the device can do it, and whether each user turned it on. The
 * per-user switch lives in the {@link #PREFS_FILE} preferences, keyed by user id; the bind flow
 * turns it on and the settings screen turns it off.
 */
public class FingerprintPayManager {
    public static final String PREFS_FILE = "fingerprint_pay";

    private FingerprintPayManager() {
    }

    /** The device has fingerprint hardware. */
    public static boolean isAvailable(Context context) {
        return FingerprintAuthenticator.getInstance(context).isHardwareDetected();
    }

    /** Off for an unknown (null or empty) user. */
    public static boolean isEnabled(Context context, String userId) {
        return !TextUtils.isEmpty(userId) && PrefsUtils.getBoolean(context, PREFS_FILE, userId, false);
    }

    /** Does nothing for an unknown (null or empty) user. */
    public static void setEnabled(Context context, String userId, boolean enabled) {
        if (!TextUtils.isEmpty(userId)) {
            PrefsUtils.putBoolean(context, PREFS_FILE, userId, enabled);
        }
    }
}
