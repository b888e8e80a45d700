package com.norlatix.wallet.extension.fingerprint;

import android.content.Context;

import com.norlatix.fingerprint.manager.FingerprintPayManager;
import com.xiaomi.jr.common.utils.PrefsUtils;

/**
 * The fingerprint payment data the wallet keeps on this device.
 */
public class FingerprintExtension {

    private FingerprintExtension() {
    }

    /** Forgets every user's fingerprint payment binding on this device. */
    public static void clear(Context context) {
        PrefsUtils.clear(context, FingerprintPayManager.PREFS_FILE);
    }
}
