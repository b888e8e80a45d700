/*
 * Runs heap analysis of an hprof file in a service and reports progress back to the caller through
 * a ResultReceiver. start packs the file and a new AnalyzeReceiver into the intent. onHandleIntent
 * unpacks both, stores the receiver in a field and calls analyze. The listener that analyze
 * installs forwards each callback as a code plus an optional Bundle through that field. The
 * receiver must be stored before analyze runs, because the listener reads it only when a callback
 * fires.
 */
package com.xiaomi.monitor.oom.analyze;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.ResultReceiver;

import com.mifi.apm.trace.core.TraceMethod;
import com.xiaomi.monitor.oom.report.HeapReport;
import com.xiaomi.monitor.oom.report.HprofFile;

public class AnalyzeService extends IntentService {

    private static final String LOG_TAG = "Analyze";
    /**
     * Set on each valid intent and read by the listener callbacks through getReceiver; it stays
     * null until the first valid intent.
     */
    private ResultReceiver receiver;

    public AnalyzeService() {
        this("AnalyzeService");
    }

    public AnalyzeService(String name) {
        super(name);
    }

    public static ResultReceiver getReceiver(AnalyzeService service) {
        return service.receiver;
    }

    private Analyzer analyzer;

    private void analyze(HprofFile file) {
        TraceMethod.enter(42039);
        // A second request while an analysis is still running is ignored, and its caller gets no
        // callbacks.
        if (analyzer != null && analyzer.isRunning()) {
            TraceMethod.exit(42039);
            return;
        }
        // 检测 hprof 文件，结果通过 receiver 回传
        analyzer = new HprofAnalyzer(this);
        analyzer.setListener(new AnalyzeListener() {
            {
                TraceMethod.enter(42026);
                TraceMethod.exit(42026);
            }

            @Override
            public void onStart() {
                TraceMethod.enter(42028);
                ResultReceiver receiver = AnalyzeService.getReceiver(AnalyzeService.this);
                // Start and finish send no data, so AnalyzeReceiver must not read the Bundle for
                // these codes.
                receiver.send(AnalyzeReceiver.CODE_START, null);
                TraceMethod.exit(42028);
            }

            @Override
            public void onFinish() {
                TraceMethod.enter(42029);
                ResultReceiver receiver = AnalyzeService.getReceiver(AnalyzeService.this);
                receiver.send(AnalyzeReceiver.CODE_FINISH, null);
                TraceMethod.exit(42029);
            }

            @Override
            public void onSuccess(HeapReport report) {
                TraceMethod.enter(42031);
                Bundle bundle = new Bundle();
                // The report travels as a Serializable under the key AnalyzeReceiver reads for
                // this code.
                bundle.putSerializable(AnalyzeReceiver.KEY_REPORT_SUCCESS, report);
                ResultReceiver receiver = AnalyzeService.getReceiver(AnalyzeService.this);
                receiver.send(AnalyzeReceiver.CODE_REPORT_SUCCESS, bundle);
                TraceMethod.exit(42031);
            }

            @Override
            public void onFailed(HeapReport report) {
                TraceMethod.enter(42033);
                Bundle bundle = new Bundle();
                bundle.putSerializable(AnalyzeReceiver.KEY_REPORT_FAILED, report);
                ResultReceiver receiver = AnalyzeService.getReceiver(AnalyzeService.this);
                receiver.send(AnalyzeReceiver.CODE_REPORT_FAILED, bundle);
                TraceMethod.exit(42033);
            }
        });
        analyzer.analyze(file);
        TraceMethod.exit(42039);
    }

    public static void start(Context context, HprofFile hprof, AnalyzeListener analyzeListener) {
        TraceMethod.enter(42038);
        Intent intent = new Intent(context, AnalyzeService.class);
        Bundle bundle = new Bundle();
        bundle.putParcelable("hprof_path", hprof);
        // With a null Handler, the receiver's callbacks run on the thread that delivers the result
        // rather than being posted to a Handler.
        AnalyzeReceiver receiver = new AnalyzeReceiver(null, analyzeListener);
        bundle.putParcelable("ipc_receiver", receiver);
        intent.putExtras(bundle);
        context.startService(intent);
        TraceMethod.exit(42038);
    }

    @Override
    public void onHandleIntent(Intent intent) {
        TraceMethod.enter(42042);
        if (intent == null) {
            TraceMethod.exit(42042);
            return;
        }
        Bundle bundle = intent.getExtras();
        if (bundle == null) {
            TraceMethod.exit(42042);
            return;
        }
        HprofFile hprofFile = bundle.getParcelable("hprof_path");
        if (hprofFile == null) {
            TraceMethod.exit(42042);
            return;
        }
        receiver = bundle.getParcelable("ipc_receiver");
        if (receiver == null) {
            TraceMethod.exit(42042);
            return;
        }
        analyze(hprofFile);
        TraceMethod.exit(42042);
    }
}
