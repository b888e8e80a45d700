package com.norlatix.fingerprint.utils;

import android.content.Context;

import com.norlatix.fingerprint.manager.FingerprintPayManager;

public class FingerprintUtils {

    /**
     * Fingerprint pay can be offered to the user: the device has the hardware and the user has not
     * turned it on yet.
     */
    public static boolean isAvailable(Context context, String userId) {
        return FingerprintPayManager.isAvailable(context)
                && !FingerprintPayManager.isEnabled(context, userId);
    }
}
