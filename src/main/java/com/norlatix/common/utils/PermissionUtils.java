package com.norlatix.common.utils;

import android.content.Context;
import android.content.pm.PackageManager;

/**
 * Permission checks of the wallet SDK.
 */
public class PermissionUtils {

    private PermissionUtils() {
    }

    public static boolean hasPermission(Context context, String permission) {
        return context.checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED;
    }
}
