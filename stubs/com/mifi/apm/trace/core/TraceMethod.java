/* Stand-in for the APM SDK's method trace: the same log trace as ApmTrace. */
package com.mifi.apm.trace.core;

public final class TraceMethod {
    private TraceMethod() {}

    public static void enter(int id) { ApmTrace.begin(id); }
    public static void exit(int id) { ApmTrace.end(id); }
}
