package com.xiaomi.monitor.oom.analyze;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import com.xiaomi.monitor.oom.report.HeapReport;
import com.sun.management.HotSpotDiagnosticMXBean;
import com.xiaomi.monitor.oom.report.HprofFile;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.management.ManagementFactory;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AnalyzeServiceTest {

    /** Starts the service on the file as the monitor does and returns what the listener heard. */
    private static List<Object> analyze(File file) {
        Application app = RuntimeEnvironment.getApplication();
        HprofFile hprof = new HprofFile();
        hprof.path = file.getPath();
        hprof.name = file.getName();
        List<Object> heard = new ArrayList<>();
        AnalyzeService.start(app, hprof, new AnalyzeListener() {
            public void onStart() { heard.add("start"); }
            public void onFinish() { heard.add("finish"); }
            public void onSuccess(HeapReport report) { heard.add(report); }
            public void onFailed(HeapReport report) { heard.add(report); }
        });
        Intent intent = shadowOf(app).getNextStartedService();
        // what the IntentService's worker thread runs
        Robolectric.buildService(AnalyzeService.class, intent).create().get().onHandleIntent(intent);
        return heard;
    }

    private static File write(String name, byte[] bytes) throws IOException {
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(bytes);
        }
        return file;
    }

    @Test
    public void heapDumpIsReadAndReported() throws Exception {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(bytes);
        out.writeBytes("JAVA PROFILE 1.0.3\0");
        out.writeInt(4);
        out.writeLong(1700000000000L);
        out.write(0x01); out.writeInt(0); out.writeInt(9); out.writeInt(1); out.writeBytes("Hello");
        out.write(0x1C); out.writeInt(0); out.writeInt(3); out.write(new byte[3]);
        File file = write("oom.hprof", bytes.toByteArray());

        List<Object> heard = analyze(file);

        assertEquals(3, heard.size());
        assertEquals("start", heard.get(0));
        HeapReport report = (HeapReport) heard.get(1);
        assertNull(report.error);
        assertEquals("oom.hprof: JAVA PROFILE 1.0.3, " + file.length() + " bytes, 2 records (1 strings, 0 classes), heap 3 bytes",
                report.toString());
        assertEquals("finish", heard.get(2));

        // a real dump, written by the JDK, is read to its end
        File dump = new File(RuntimeEnvironment.getApplication().getCacheDir(), "jdk.hprof");
        ManagementFactory.getPlatformMXBean(HotSpotDiagnosticMXBean.class).dumpHeap(dump.getPath(), true);
        HeapReport real = (HeapReport) analyze(dump).get(1);
        dump.delete();
        assertNull(real.error);
        assertTrue(real.toString(), real.classCount > 0 && real.heapBytes > 0);
    }

    @Test
    public void fileThatIsNoHeapDumpFails() throws Exception {
        List<Object> heard = analyze(write("notes.txt", "shopping list\0".getBytes()));
        assertEquals("notes.txt: not a heap dump: shopping list", heard.get(1).toString());
    }
}
