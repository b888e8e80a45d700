/* Stand-in for the APM SDK's trace machine: the same log trace as ApmTrace. */
package com.mifi.apm.trace.core;

public final class TraceMachine {
    private TraceMachine() {}

    public static void enter(int id) { ApmTrace.begin(id); }
    public static void exit(int id) { ApmTrace.end(id); }
}
