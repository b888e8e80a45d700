/*
 * Stand-in for the OOM-monitor SDK: what an analysis reports, stage by stage.
 */
package com.xiaomi.monitor.oom.analyze;

import com.xiaomi.monitor.oom.report.HeapReport;

public interface AnalyzeListener {
    void onStart();

    void onFinish();

    void onSuccess(HeapReport report);

    void onFailed(HeapReport report);
}
