/*
 * Turns result codes sent across processes back into calls on an AnalyzeListener in the process
 * that created it. For report codes the sender passes a Bundle holding a serialized HeapReport
 * under the matching key. Start and finish carry no data.
 */
package com.xiaomi.monitor.oom.analyze;

import android.os.Bundle;
import android.os.Handler;
import android.os.ResultReceiver;

import com.mifi.apm.trace.core.TraceMethod;
import com.xiaomi.monitor.oom.report.HeapReport;

public class AnalyzeReceiver extends ResultReceiver {

    /**
     * Four consecutive codes, 1000 to 1003; the switch below matches these exact values, so both
     * sides must use these constants.
     */
    public static final int CODE_START = 1000;
    public static final int CODE_FINISH = CODE_START + 1;
    public static final int CODE_REPORT_SUCCESS = CODE_FINISH + 1;
    public static final int CODE_REPORT_FAILED = CODE_REPORT_SUCCESS + 1;

    public static final String KEY_REPORT_SUCCESS = "analyze_report_success";
    public static final String KEY_REPORT_FAILED = "analyze_report_failed";

    private AnalyzeListener listener;

    public AnalyzeReceiver(Handler handler, AnalyzeListener listener) {
        super(handler);
        TraceMethod.enter(42013);
        this.listener = listener;
        TraceMethod.exit(42013);
    }

    @Override
    public void onReceiveResult(int resultCode, Bundle resultData) {
        TraceMethod.enter(42016);
        super.onReceiveResult(resultCode, resultData);
        // With no listener every result is dropped.
        if (listener == null) {
            TraceMethod.exit(42016);
            return;
        }
        switch (resultCode) {
            case CODE_START:
                listener.onStart();
                break;
            case CODE_FINISH:
                listener.onFinish();
                break;
            case CODE_REPORT_SUCCESS:
                // Only the two report cases read resultData, because start and finish are sent
                // with a null Bundle.
                HeapReport report = (HeapReport) resultData.getSerializable(KEY_REPORT_SUCCESS);
                listener.onSuccess(report);
                break;
            case CODE_REPORT_FAILED:
                report = (HeapReport) resultData.getSerializable(KEY_REPORT_FAILED);
                listener.onFailed(report);
                break;
        }
        TraceMethod.exit(42016);
    }
}
