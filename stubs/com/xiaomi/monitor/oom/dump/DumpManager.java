/*
 * Stand-in for the OOM-monitor SDK's dump manager, which hands itself to its Dumper. Nothing here
 * runs a dump: the fork dumper's native library is not part of this build.
 */
package com.xiaomi.monitor.oom.dump;

public class DumpManager {
}
