/*
 * Passes the binder from a successful bind into LenovoDeviceIDHelper's queue for whatever reads
 * that queue; disconnects are ignored.
 */
package com.xiaomi.onetrack.util.oaid.helpers;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.mifi.apm.trace.core.ApmTrace;

import java.util.concurrent.TimeUnit;

class LenovoDeviceIDHelper$1 implements ServiceConnection {
    final LenovoDeviceIDHelper helper;

    LenovoDeviceIDHelper$1(LenovoDeviceIDHelper helper) {
        this.helper = helper;
    }

    @Override
    public void onServiceConnected(ComponentName name, IBinder service) {
        ApmTrace.traceBegin(93840);
        try {
            // Bounded to one second; unlike the other connections here, a failure is printed as a
            // stack trace rather than logged with a tag.
            this.helper.queue.offer(service, 1L, TimeUnit.SECONDS);
        } catch (Exception e) {
            e.printStackTrace();
        }
        ApmTrace.traceEnd(93840);
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {

    }
}
