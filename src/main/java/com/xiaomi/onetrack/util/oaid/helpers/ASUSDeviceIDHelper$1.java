/*
 * Hands the binder of a newly bound service to the owning ASUSDeviceIDHelper through its queue,
 * for the code that reads that queue; a disconnect changes nothing.
 */
package com.xiaomi.onetrack.util.oaid.helpers;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.mifi.apm.trace.core.ApmTrace;
import com.xiaomi.onetrack.util.TraceLogger;

import java.util.concurrent.TimeUnit;

class ASUSDeviceIDHelper$1 implements ServiceConnection {
    final ASUSDeviceIDHelper helper;

    ASUSDeviceIDHelper$1(ASUSDeviceIDHelper helper) {
        this.helper = helper;
    }

    @Override
    public void onServiceConnected(ComponentName name, IBinder service) {
        ApmTrace.traceBegin(97853);
        try {
            // Waits up to one second; only an exception is logged, and a false result from a
            // timed-out offer is ignored.
            this.helper.queue.offer(service, 1L, TimeUnit.SECONDS);
        } catch (Exception e) {
            TraceLogger.log("ASUSDeviceIDHelper", e.getMessage());
        }
        ApmTrace.traceEnd(97853);
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {

    }
}
