/* Stand-in for the APM SDK's window-focus trace under its shrunk name: ApmTrace.traceWindowFocus. */
package com.mifi.apm.trace.core;

import android.app.Activity;

public final class a_2 {
    private a_2() {}

    public static void o(Activity activity, boolean hasFocus) { ApmTrace.traceWindowFocus(activity, hasFocus); }
}
