/*
 * Hands the binder of a newly bound service to SamsungDeviceIDHelper through its queue for the
 * code reading that queue; a disconnect does nothing.
 */
package com.xiaomi.onetrack.util.oaid.helpers;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.mifi.apm.trace.core.ApmTrace;
import com.xiaomi.onetrack.util.TraceLogger;

import java.util.concurrent.TimeUnit;

class SamsungDeviceIDHelper$1 implements ServiceConnection {
    final SamsungDeviceIDHelper helper;

    SamsungDeviceIDHelper$1(SamsungDeviceIDHelper helper) {
        this.helper = helper;
    }

    @Override
    public void onServiceConnected(ComponentName name, IBinder service) {
        ApmTrace.traceBegin(93433);
        try {
            // Waits at most one second; an exception is logged with the SamsungDeviceIDHelper tag,
            // while a timed-out offer's false result is ignored.
            this.helper.queue.offer(service, 1L, TimeUnit.SECONDS);
        } catch (Exception e) {
            TraceLogger.log("SamsungDeviceIDHelper", e.getMessage());
        }
        ApmTrace.traceEnd(93433);
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
    }
}
