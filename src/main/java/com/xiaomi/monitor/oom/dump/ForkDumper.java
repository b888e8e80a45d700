/*
 * Writes a heap dump from a forked child process through native calls, so the parent only pauses
 * for the fork. Each dump call sends one Message whose obj carries the outcome. It is false at
 * once when dumping is disabled, the fork fails or an IOException occurs. Otherwise it is the
 * waitPid result, sent from a background thread after the child exits. startTime and endTime
 * bracket each attempt for getDumpDuration.
 */
package com.xiaomi.monitor.oom.dump;

import android.os.Debug;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;

import com.mifi.apm.trace.core.TraceMethod;
import com.xiaomi.monitor.oom.config.OomConfig;

import java.io.IOException;

import log.Logger;

/**
 * 通过 fork 子进程 dump 堆。
 */
public class ForkDumper implements Dumper {

    private static final String LOG_TAG = "ForkDumper";

    /**
     * Set before nativeInit, so native setup runs at most once per instance.
     */
    private boolean initialized;

    private long startTime;

    private long endTime;

    private void initialize() {
        TraceMethod.enter(42213);
        if (initialized) {
            TraceMethod.exit(42213);
            return;
        }
        initialized = true;
        nativeInit();
        TraceMethod.exit(42213);
    }

    @Override
    public long getDumpDuration() {
        long duration = endTime - startTime;
        // Clamped at zero: for example, startTime 5000 with an older endTime of 3000 gives -2000,
        // which is returned as 0.
        return duration <= 0 ? 0 : duration;
    }

    // 等待子进程结束并把结果发给 handler
    private void waitAndNotify(Message msg, int pid, Handler handler) {
        TraceMethod.enter(42214);
        // Blocks until the child exits, which is why it runs on its own thread.
        boolean useTime = waitPid(pid);
        msg.obj = useTime;
        endTime = SystemClock.uptimeMillis();
        handler.sendMessage(msg);
        TraceMethod.exit(42214);
    }

    @Override
    public synchronized void dump(DumpManager manager, String path, Handler handler) {
        TraceMethod.enter(42215);
        Logger.debug(LOG_TAG, "dump heap :" + path);
        Message msg = Message.obtain();
        boolean canDump = OomConfig.getInstance().getDumpConfig().isDumpEnabled();
        if (!canDump) {
            msg.obj = Boolean.FALSE;
            handler.sendMessage(msg);
            TraceMethod.exit(42215);
            return;
        }
        startTime = SystemClock.uptimeMillis();
        initialize();
        if (!initialized) {
            msg.obj = Boolean.FALSE;
            handler.sendMessage(msg);
            TraceMethod.exit(42215);
            return;
        }
        try {
            Logger.debug(LOG_TAG, "start suspend and fork.");
            final int pid = suspendVMAndFork();
            // Zero is the child, which writes the hprof and exits in finally even if the dump
            // throws. A positive pid is the parent, which resumes the VM and waits on a new thread
            // so dump returns at once. A negative pid means the fork failed.
            if (pid == 0) {
                // Child process
                try {
                    Debug.dumpHprofData(path);
                } finally {
                    exitProcess();
                }
            } else if (pid > 0) {
                // Parent process
                resumeVM();
                // waitpid
                new Thread(() -> waitAndNotify(msg, pid, handler)).start();
            } else {
                endTime = SystemClock.uptimeMillis();
                msg.obj = Boolean.FALSE;
                handler.sendMessage(msg);
            }
        } catch (IOException ioe) {
            endTime = SystemClock.uptimeMillis();
            Logger.debug(LOG_TAG, "dump failed caused by " + ioe);
            ioe.printStackTrace();
            msg.obj = Boolean.FALSE;
            handler.sendMessage(msg);
        }
        TraceMethod.exit(42215);
    }

    private native void nativeInit();

    private native int suspendVMAndFork();

    private native void resumeVM();

    private native void exitProcess();

    private native boolean waitPid(int pid);

}
