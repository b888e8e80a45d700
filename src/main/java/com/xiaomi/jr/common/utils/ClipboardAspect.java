package com.xiaomi.jr.common.utils;

import android.content.ClipData;

import org.aspectj.lang.JoinPoint;

/**
 * Advice run after the app writes the clipboard: it logs which class set which clip. Nothing
 * weaves it; callers call it after setPrimaryClip.
 */
public class ClipboardAspect {

    private static final ClipboardAspect INSTANCE = new ClipboardAspect();

    public static ClipboardAspect aspectOf() {
        return INSTANCE;
    }

    public void aroundCallSetPrimaryClip(JoinPoint joinPoint) {
        Object caller = joinPoint.getThis();
        Object[] args = joinPoint.getArgs();
        String label = null;
        if (args.length > 0 && args[0] instanceof ClipData && ((ClipData) args[0]).getDescription() != null) {
            label = String.valueOf(((ClipData) args[0]).getDescription().getLabel());
        }
        MifiLog.log(android.util.Log.INFO, "ClipboardAspect", "clip set by "
                + (caller != null ? caller.getClass().getName() : "unknown") + ", label=" + label, null);
    }
}
