/*
 * Small helpers for the pay channels: checking through the package manager whether an app is
 * installed, and showing a toast through the common toast helper.
 */
package com.norlatix.sdk.common.utils;

import android.content.Context;
import android.content.pm.PackageManager;

import com.norlatix.common.utils.ToastUtils;

/**
 * The pay channels' helpers.
 */
public class Utils {

    private Utils() {
    }

    /** Whether the app of this package is installed. */
    public static boolean isAppExist(Context context, String packageName) {
        // getPackageInfo throws NameNotFoundException when no package of that name is installed,
        // which is read as absent.
        try {
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public static void showToast(Context context, String text) {
        ToastUtils.showToast(context, text);
    }
}
