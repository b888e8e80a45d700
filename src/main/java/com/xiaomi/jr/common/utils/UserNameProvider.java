package com.xiaomi.jr.common.utils;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

import com.xiaomi.jr.account.AccountManager;
import com.xiaomi.jr.common.lifecycle.ActivityLifecycleDispatcher;

/**
 * App, user and feature facts that the settings, account and guard code ask for.
 */
public class UserNameProvider {

    /**
     * Whether transit-card entries are handled in the app. They need NFC, so this is true when
     * the device has it.
     */
    public static boolean isEnabled(Context context) {
        return context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_NFC);
    }

    /** True while GET_ACCOUNTS still has to be granted (Android M and later). */
    public static boolean shouldRequestAccountPermission(Activity activity) {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M
                && activity.checkSelfPermission(Manifest.permission.GET_ACCOUNTS)
                != PackageManager.PERMISSION_GRANTED;
    }

    public static String getAppName(Context context) {
        return AppUtils.getAppName(context);
    }

    /** The logged-in user's id, shown as the user's name; "" when nobody is logged in. */
    public static String getUserName(Context context) {
        String userId = hasUser() ? AccountManager.getUserId() : null;
        return userId != null ? userId : "";
    }

    public static String getVersionName(Context context) {
        return AppUtils.getVersionName(context);
    }

    public static long getVersionCode(Context context) {
        return AppUtils.getVersionCode(context);
    }

    /** True when a user is logged in. */
    public static boolean hasUser() {
        return AccountManager.get().isLoggedIn();
    }

    /** True while any of the app's activities is started, i.e. the app is in the foreground. */
    public static boolean isAppVisible() {
        return ActivityLifecycleDispatcher.getInstance().hasStartedActivity();
    }
}
