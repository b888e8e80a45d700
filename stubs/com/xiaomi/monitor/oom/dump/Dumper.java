/*
 * Stand-in for the OOM-monitor SDK: a way of dumping the heap to a file.
 */
package com.xiaomi.monitor.oom.dump;

import android.os.Handler;

public interface Dumper {
    /** Dumps the heap to path; the handler gets a message whose obj is the Boolean result. */
    void dump(DumpManager manager, String path, Handler handler);

    long getDumpDuration();
}
