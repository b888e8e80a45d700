/*
 * Stand-in for the OOM-monitor SDK: an analyser of heap dumps.
 */
package com.xiaomi.monitor.oom.analyze;

import com.xiaomi.monitor.oom.report.HprofFile;

public interface Analyzer {
    boolean isRunning();

    void setListener(AnalyzeListener listener);

    /** Runs on the caller's thread and reports through the listener. */
    void analyze(HprofFile file);
}
