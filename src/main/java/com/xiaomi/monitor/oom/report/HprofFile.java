/*
 * Parcelable record of an hprof dump's path, timestamp and name, used to pass the file inside
 * intent extras to the analysis service.
 */
package com.xiaomi.monitor.oom.report;

import android.os.Parcel;
import android.os.Parcelable;

import com.mifi.apm.trace.core.TraceMethod;

public class HprofFile implements Parcelable {

    public String path;
    public long timestamp;
    public String name;

    public HprofFile() {}

    /**
     * Reads fields in the same order writeToParcel writes them: path, timestamp, name. Changing
     * one order without the other corrupts every field after the change.
     */
    public HprofFile(Parcel source) {
        TraceMethod.enter(42296);
        path = source.readString();
        timestamp = source.readLong();
        name = source.readString();
        TraceMethod.exit(42296);
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so there are no content flags.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        TraceMethod.enter(42298);
        dest.writeString(path);
        dest.writeLong(timestamp);
        dest.writeString(name);
        TraceMethod.exit(42298);
    }

    public static final Creator<HprofFile> CREATOR
            = new Creator<HprofFile>() {
        @Override
        public HprofFile createFromParcel(Parcel source) {
            TraceMethod.enter(42285);
            HprofFile file = new HprofFile(source);
            TraceMethod.exit(42285);
            return file;
        }

        @Override
        public HprofFile[] newArray(int size) {
            return new HprofFile[size];
        }
    };
}
