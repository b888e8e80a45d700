/*
 * Stand-in for the OOM-monitor SDK's configuration. Dumping is off: it needs the fork dumper's
 * native library, which is not part of this build.
 */
package com.xiaomi.monitor.oom.config;

public class OomConfig {
    private static final OomConfig INSTANCE = new OomConfig();

    private final DumpConfig dumpConfig = new DumpConfig();

    public static OomConfig getInstance() {
        return INSTANCE;
    }

    public DumpConfig getDumpConfig() {
        return dumpConfig;
    }

    public static class DumpConfig {
        public boolean isDumpEnabled() {
            return false;
        }
    }
}
