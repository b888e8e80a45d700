/*
 * Feeds the binder of a newly bound service into OnePlusDeviceIDHelper's queue and, on disconnect,
 * clears the helper's service field.
 */
package com.xiaomi.onetrack.util.oaid.helpers;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.mifi.apm.trace.core.ApmTrace;
import com.xiaomi.onetrack.util.TraceLogger;

import java.util.concurrent.TimeUnit;

class OnePlusDeviceIDHelper$1 implements ServiceConnection {
    final OnePlusDeviceIDHelper helper;

    OnePlusDeviceIDHelper$1(OnePlusDeviceIDHelper helper) {
        this.helper = helper;
    }

    @Override
    public void onServiceConnected(ComponentName name, IBinder service) {
        ApmTrace.traceBegin(92638);
        try {
            // Gives up after one second; exceptions are logged, and the offer's boolean result is
            // dropped.
            this.helper.queue.offer(service, 1L, TimeUnit.SECONDS);
        } catch (Exception e) {
            TraceLogger.log("OnePlusDeviceIDHelper", e.getMessage());
        }
        ApmTrace.traceEnd(92638);
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
        // Clears the stored service reference so it is not reused after the connection is lost.
        this.helper.service = null;
    }
}
