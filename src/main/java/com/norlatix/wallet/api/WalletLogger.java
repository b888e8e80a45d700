package com.norlatix.wallet.api;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;

import com.xiaomi.jr.common.utils.MifiLog;

import org.aspectj.lang.JoinPoint;

import java.util.List;

/**
 * The wallet's log lines, and the app's desktop (launcher) icon, which can be hidden by disabling
 * the launcher activity and brought back here.
 */
public class WalletLogger {

    private WalletLogger() {
    }

    /** The launcher icon is hidden: the app's launcher activity is disabled. */
    public static boolean isAppHidden(Context context) {
        ComponentName launcher = getLauncherComponent(context);
        return launcher != null && context.getPackageManager().getComponentEnabledSetting(launcher)
                == PackageManager.COMPONENT_ENABLED_STATE_DISABLED;
    }

    /** Enables the launcher activity again, without stopping the app. */
    public static void restoreDesktopIcon(Context context) {
        ComponentName launcher = getLauncherComponent(context);
        if (launcher != null) {
            context.getPackageManager().setComponentEnabledSetting(launcher,
                    PackageManager.COMPONENT_ENABLED_STATE_ENABLED, PackageManager.DONT_KILL_APP);
        }
    }

    /** The app's MAIN/LAUNCHER activity, found even while disabled; null when there is none. */
    private static ComponentName getLauncherComponent(Context context) {
        Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(context.getPackageName());
        List<ResolveInfo> activities = context.getPackageManager()
                .queryIntentActivities(intent, PackageManager.MATCH_DISABLED_COMPONENTS);
        if (activities == null || activities.isEmpty()) {
            return null;
        }
        ActivityInfo info = activities.get(0).activityInfo;
        return new ComponentName(info.packageName, info.name);
    }

    // Bodies of the log calls, run by the around-advice closures LogTask, LogErrorTask and
    // LogFailureTask.
    static void log(String message, String[] options, JoinPoint joinPoint) {
        MifiLog.d(message, options);
    }

    static void logError(String message, Throwable t, String[] options, JoinPoint joinPoint) {
        MifiLog.e(message, t);
    }

    static void logFailure(String message, Throwable t, String[] options, JoinPoint joinPoint) {
        MifiLog.w(message + (t != null ? ": " + t : ""), options);
    }
}
