/*
 * Passes the binder of a newly bound service into the owning HWDeviceIDHelper's queue; a
 * disconnect leaves the helper unchanged.
 */
package com.xiaomi.onetrack.util.oaid.helpers;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.mifi.apm.trace.core.ApmTrace;
import com.xiaomi.onetrack.util.TraceLogger;

import java.util.concurrent.TimeUnit;

class HWDeviceIDHelper$1 implements ServiceConnection {
    final HWDeviceIDHelper helper;

    HWDeviceIDHelper$1(HWDeviceIDHelper helper) {
        this.helper = helper;
    }

    @Override
    public void onServiceConnected(ComponentName name, IBinder service) {
        ApmTrace.traceBegin(92885);
        try {
            // The offer gives up after one second; exceptions go to TraceLogger under the
            // HWDeviceIDHelper tag, and the boolean result is not used.
            this.helper.queue.offer(service, 1L, TimeUnit.SECONDS);
        } catch (Exception e) {
            TraceLogger.log("HWDeviceIDHelper", e.getMessage());
        }
        ApmTrace.traceEnd(92885);
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {

    }
}
