package com.norlatix.eid.util;

import android.content.Context;

import com.norlatix.eid.common.EidInstance;

public class EidUtils {
    private EidUtils() {
    }

    /** Whether this device's secure element carries eID. */
    public static boolean checkEidSupport(Context context) {
        return EidInstance.getInstance(context).isSupported();
    }
}
