/*
 * Stand-in for the MIUI support library's SideBarAspect (outside code, served by no registry):
 * the advice run after an activity starts another or finishes. A page in a small window (the
 * side bar's multi-window mode) opens and closes without the full-screen window animation.
 */
package com.miui.supportlite.app.sidebar;

import android.app.Activity;
import android.os.Build;

import org.aspectj.lang.JoinPoint;

public class SideBarAspect {
    private static final SideBarAspect INSTANCE = new SideBarAspect();

    private SideBarAspect() {
    }

    public static SideBarAspect aspectOf() {
        return INSTANCE;
    }

    /** After Activity.startActivity; the join point's this is the starting activity. */
    public void afterStartActivity(JoinPoint joinPoint) {
        dropTransitionInSmallWindow(joinPoint.getThis());
    }

    /** After Activity.finish; the join point's this is the finishing activity. */
    public void afterFinishActivity(JoinPoint joinPoint) {
        dropTransitionInSmallWindow(joinPoint.getThis());
    }

    private static void dropTransitionInSmallWindow(Object target) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N && target instanceof Activity
                && ((Activity) target).isInMultiWindowMode()) {
            ((Activity) target).overridePendingTransition(0, 0);
        }
    }
}
