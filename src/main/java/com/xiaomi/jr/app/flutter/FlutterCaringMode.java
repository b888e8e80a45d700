package com.xiaomi.jr.app.flutter;

/**
 * Where the caring mode (larger text) is handed to the Flutter pages. This build has no Flutter
 * engine, so there is nothing to tell: update does nothing. The native pages read
 * CaringModeChecker.
 */
public class FlutterCaringMode {

    private FlutterCaringMode() {
    }

    public static void update(boolean enabled) {
        // no Flutter engine in this build
    }
}
