/*
 * Stand-in for the OOM-monitor SDK's logger: debug lines go to Android's log.
 */
package log;

import android.util.Log;

public final class Logger {
    private Logger() {
    }

    public static void debug(String tag, String message) {
        Log.d(tag, message);
    }
}
