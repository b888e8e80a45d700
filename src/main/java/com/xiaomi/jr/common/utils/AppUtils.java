/*
 * Reads the app's label, version name and version code. The two version getters share one lookup
 * of the app's own package, which gives null when the package can't be found, and each getter maps
 * that null to a default.
 */
package com.xiaomi.jr.common.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;

/**
 * Facts about the installed app.
 */
public class AppUtils {

    /** The app's label. */
    public static String getAppName(Context context) {
        ApplicationInfo info = context.getApplicationInfo();
        return String.valueOf(info.loadLabel(context.getPackageManager()));
    }

    /** versionName, or "" if the package cannot be read. */
    public static String getVersionName(Context context) {
        PackageInfo info = getPackageInfo(context);
        // A package whose versionName is null also gives empty text.
        return info != null && info.versionName != null ? info.versionName : "";
    }

    /** versionCode, or 0 if the package cannot be read. */
    public static long getVersionCode(Context context) {
        PackageInfo info = getPackageInfo(context);
        if (info == null) {
            return 0;
        }
        // From Android P the long version code is read; below that the int versionCode field,
        // widened to long.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            return info.getLongVersionCode();
        }
        return info.versionCode;
    }

    private static PackageInfo getPackageInfo(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }
}
