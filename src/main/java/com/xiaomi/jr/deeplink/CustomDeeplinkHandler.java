package com.xiaomi.jr.deeplink;

import android.content.Intent;

/**
 * Runs a {@link DeeplinkPolicy.CustomTarget}: its handler gets an Intent that carries the target's
 * extras plus {@link DeeplinkConstants#KEY_URL}, {@link DeeplinkConstants#KEY_TITLE} and, when the
 * caller gave one, {@link DeeplinkConstants#KEY_FALLBACK}.
 */
public class CustomDeeplinkHandler {

    /**
     * Code run for a deeplink instead of starting an activity.
     */
    public interface Handler {
        void handle(Object origin, Intent intent);
    }

    private CustomDeeplinkHandler() {
    }

    static void handle(Object origin, String title, DeeplinkPolicy.CustomTarget target) {
        Intent intent = new Intent();
        intent.putExtras(target.extras);
        intent.putExtra(DeeplinkConstants.KEY_URL, target.url);
        if (title != null) {
            intent.putExtra(DeeplinkConstants.KEY_TITLE, title);
        }
        target.handler.handle(origin, intent);
    }
}
