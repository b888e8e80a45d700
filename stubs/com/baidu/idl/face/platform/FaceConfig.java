/*
 * Stands in for the Baidu face liveness SDK (device-bound, licensed vendor code): the detection settings.
 */
package com.baidu.idl.face.platform;

public class FaceConfig {
    private long mTimeDetectModule = 15000;

    /** How long a check may take, in milliseconds, before it ends as timed out. */
    public long getTimeDetectModule() {
        return mTimeDetectModule;
    }

    /** Whether the check's events are written to a log file. */
    public boolean isSaveEventLogs() {
        return false;
    }
}
