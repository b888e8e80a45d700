/*
 * Feeds the binder of a newly bound service into OppoDeviceIDHelper's queue and, on disconnect,
 * clears the helper's service field.
 */
package com.xiaomi.onetrack.util.oaid.helpers;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.mifi.apm.trace.core.ApmTrace;
import com.xiaomi.onetrack.util.TraceLogger;

import java.util.concurrent.TimeUnit;

class OppoDeviceIDHelper$1 implements ServiceConnection {
    final OppoDeviceIDHelper helper;

    OppoDeviceIDHelper$1(OppoDeviceIDHelper helper) {
        this.helper = helper;
    }

    @Override
    public void onServiceConnected(ComponentName name, IBinder service) {
        ApmTrace.traceBegin(87825);
        try {
            // Gives up after one second; exceptions are logged under the OppoDeviceIDHelper tag,
            // and a false result is not checked.
            this.helper.queue.offer(service, 1L, TimeUnit.SECONDS);
        } catch (Exception e) {
            TraceLogger.log("OppoDeviceIDHelper", e.getMessage());
        }
        ApmTrace.traceEnd(87825);
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
        // Drops the helper's service reference once the connection is gone, so stale binders are
        // not kept.
        this.helper.service = null;
    }
}
