/*
 * Stand-in for the maker's APM tracing SDK, whose calls are woven into the code.
 * It keeps no timings: it only traces each call to the log. Every call form that the code uses
 * stands here.
 */
package com.mifi.apm.trace.core;

import android.app.Activity;
import android.util.Log;

public final class ApmTrace {
    private static final String TAG = "ApmTrace";

    private ApmTrace() {}

    private static void trace(String what, int id) {
        if (Log.isLoggable(TAG, Log.VERBOSE)) {
            Log.v(TAG, what + " " + id);
        }
    }

    public static void begin(int id) { trace("begin", id); }
    public static void end(int id) { trace("end", id); }
    public static void beginMethod(int id) { begin(id); }
    public static void endMethod(int id) { end(id); }
    public static void enter(int id) { begin(id); }
    public static void exit(int id) { end(id); }
    public static void enterMethod(int id) { begin(id); }
    public static void exitMethod(int id) { end(id); }
    public static void methodEnter(int id) { begin(id); }
    public static void methodExit(int id) { end(id); }
    public static void methodIn(int id) { begin(id); }
    public static void methodOut(int id) { end(id); }
    public static void traceBegin(int id) { begin(id); }
    public static void traceEnd(int id) { end(id); }

    public static void traceWindowFocus(Activity activity, boolean hasFocus) {
        if (Log.isLoggable(TAG, Log.VERBOSE)) {
            Log.v(TAG, "window focus " + activity.getClass().getName() + " " + hasFocus);
        }
    }

    public static void windowFocus(Activity activity, boolean hasFocus) { traceWindowFocus(activity, hasFocus); }
    public static void onWindowFocusChanged(Activity activity, boolean hasFocus) { traceWindowFocus(activity, hasFocus); }
    public static void windowFocusChanged(Activity activity, boolean hasFocus) { traceWindowFocus(activity, hasFocus); }
}
