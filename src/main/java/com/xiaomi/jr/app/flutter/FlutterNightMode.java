package com.xiaomi.jr.app.flutter;

/**
 * Where the night mode is handed to the Flutter pages. This build has no Flutter engine, so there
 * is nothing to tell: update does nothing. The native pages follow AppCompatDelegate.
 */
public class FlutterNightMode {

    private FlutterNightMode() {
    }

    /**
     * @param nightMode an AppCompatDelegate.MODE_NIGHT_* value
     */
    public static void update(int nightMode) {
        // no Flutter engine in this build
    }
}
