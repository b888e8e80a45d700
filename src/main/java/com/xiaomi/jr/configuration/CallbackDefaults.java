package com.xiaomi.jr.configuration;

/**
 * Bodies of the default methods of {@link ConfigurationManager.Callback}: a callback that only
 * cares about success does nothing on completion or failure.
 */
public final class CallbackDefaults {
    private CallbackDefaults() {
    }

    public static void onComplete(ConfigurationManager.Callback callback) {
        // nothing to do by default
    }

    public static void onFail(ConfigurationManager.Callback callback) {
        // nothing to do by default
    }
}
