package com.xiaomi.jr.permission;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

import androidx.core.content.ContextCompat;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Grant state of runtime permissions. Each permission asked about is remembered, so
 * refreshPermissionState can re-read them all after the user comes back from the system's
 * permission screen.
 */
public class PermissionUtils {
    private static final Map<String, Boolean> sGrantStates = new ConcurrentHashMap<>();

    private PermissionUtils() {
    }

    /** Runtime permissions exist from Android M; before that everything is granted at install. */
    public static boolean isPermissionSupported() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M;
    }

    public static boolean isPermissionGranted(Context context, String permission) {
        boolean granted = ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED;
        sGrantStates.put(permission, granted);
        return granted;
    }

    /** Re-reads the state of every permission asked about so far. */
    public static void refreshPermissionState(Context context) {
        for (String permission : sGrantStates.keySet()) {
            isPermissionGranted(context, permission);
        }
    }
}
