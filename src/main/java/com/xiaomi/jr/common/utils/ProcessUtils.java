/*
 * Finds the current process name once and caches it in a static field. On Android P and later it
 * asks Application.getProcessName, and on older versions it parses /proc/self/cmdline. A null
 * result is not cached, so a later call tries again.
 */
package com.xiaomi.jr.common.utils;

import android.app.Application;
import android.os.Build;

import java.io.FileInputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;

/**
 * Process facts.
 */
public class ProcessUtils {

    private static String processName;

    /** Name of this process, e.g. "com.example.app:remote"; null if it cannot be read. */
    public static String getCurrentProcessName() {
        if (processName == null) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                processName = Application.getProcessName();
            } else {
                processName = readCmdline();
            }
        }
        return processName;
    }

    private static String readCmdline() {
        try (FileInputStream in = new FileInputStream("/proc/self/cmdline")) {
            byte[] buffer = new byte[256];
            int length = in.read(buffer);
            int end = 0;
            // cmdline separates the arguments with NUL bytes, so scanning stops at the first NUL
            // and keeps only the process name. An empty read gives -1, which leaves end at 0 and
            // returns null.
            while (end < length && buffer[end] != 0) {
                end++;
            }
            return end > 0 ? new String(buffer, 0, end, StandardCharsets.UTF_8).trim() : null;
        } catch (IOException e) {
            return null;
        }
    }
}
