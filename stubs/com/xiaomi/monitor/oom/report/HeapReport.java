/*
 * Stand-in for the OOM-monitor SDK's heap report: what HprofAnalyzer read from a heap dump.
 */
package com.xiaomi.monitor.oom.report;

import java.io.Serializable;

public class HeapReport implements Serializable {
    public String path;
    public String name;
    public long fileSize;
    /** The HPROF header's format, e.g. "JAVA PROFILE 1.0.3"; null when the file is no heap dump. */
    public String format;
    public int idSize;
    public long timestamp;
    public int recordCount;
    public int stringCount;
    public int classCount;
    public long heapBytes;
    /** Why the file could not be read; null on success. */
    public String error;

    @Override
    public String toString() {
        if (error != null) {
            return name + ": " + error;
        }
        return name + ": " + format + ", " + fileSize + " bytes, " + recordCount + " records ("
                + stringCount + " strings, " + classCount + " classes), heap " + heapBytes + " bytes";
    }
}
