/*
 * Stand-in for the OOM-monitor SDK's heap analyser. It reads the HPROF file for real: the header
 * (format, identifier size, time) and the top-level records, and sums their sizes by kind. It
 * finds no leaks: that needs the SDK's object graph, which is not here.
 */
package com.xiaomi.monitor.oom.analyze;

import android.content.Context;

import com.xiaomi.monitor.oom.report.HeapReport;
import com.xiaomi.monitor.oom.report.HprofFile;

import java.io.BufferedInputStream;
import java.io.DataInputStream;
import java.io.EOFException;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

public class HprofAnalyzer implements Analyzer {
    private static final int TAG_STRING = 0x01;
    private static final int TAG_LOAD_CLASS = 0x02;
    private static final int TAG_HEAP_DUMP = 0x0C;
    private static final int TAG_HEAP_DUMP_SEGMENT = 0x1C;

    private final Context context;
    private AnalyzeListener listener;
    private volatile boolean running;

    public HprofAnalyzer(Context context) {
        this.context = context.getApplicationContext();
    }

    @Override
    public boolean isRunning() {
        return running;
    }

    @Override
    public void setListener(AnalyzeListener listener) {
        this.listener = listener;
    }

    @Override
    public void analyze(HprofFile file) {
        running = true;
        listener.onStart();
        HeapReport report = new HeapReport();
        report.path = file.path;
        report.name = file.name;
        try {
            read(new File(file.path), report);
            listener.onSuccess(report);
        } catch (IOException e) {
            report.error = e.getMessage();
            listener.onFailed(report);
        } finally {
            running = false;
            listener.onFinish();
        }
    }

    private static void read(File file, HeapReport report) throws IOException {
        report.fileSize = file.length();
        try (DataInputStream in = new DataInputStream(new BufferedInputStream(new FileInputStream(file)))) {
            StringBuilder format = new StringBuilder();
            for (int c = in.read(); c != 0; c = in.read()) {
                if (c < 0 || format.length() > 32) {
                    throw new IOException("not a heap dump: no HPROF header");
                }
                format.append((char) c);
            }
            if (!format.toString().startsWith("JAVA PROFILE ")) {
                throw new IOException("not a heap dump: " + format);
            }
            report.format = format.toString();
            report.idSize = in.readInt();
            report.timestamp = in.readLong();
            while (true) {
                int tag = in.read();
                if (tag < 0) {
                    break;
                }
                in.readInt();
                long length = in.readInt() & 0xFFFFFFFFL;
                for (long left = length; left > 0; ) {
                    long skipped = in.skip(left);
                    if (skipped <= 0) {
                        if (in.read() < 0) {
                            throw new EOFException("heap dump cut short in a record of tag " + tag);
                        }
                        skipped = 1;
                    }
                    left -= skipped;
                }
                report.recordCount++;
                if (tag == TAG_STRING) {
                    report.stringCount++;
                } else if (tag == TAG_LOAD_CLASS) {
                    report.classCount++;
                } else if (tag == TAG_HEAP_DUMP || tag == TAG_HEAP_DUMP_SEGMENT) {
                    report.heapBytes += length;
                }
            }
        }
    }
}
