package com.xiaomi.jr.deeplink;

import android.content.Context;
import android.os.Bundle;

/**
 * What a deeplink resolves to, and the extras that steer how it is opened.
 */
public class DeeplinkPolicy {

    /** Extra (boolean): run the target on the next main-loop pass instead of right away. */
    public static final String KEY_PENDING = "pending";

    /** Extra (int): the kind of page; {@link #PAGE_TYPE_WEB} sends a component-less target to the default (web) route. */
    public static final String KEY_PAGE_TYPE = "page_type";

    public static final int PAGE_TYPE_WEB = 1;

    // Intent flags and request code ride in the extras under DeeplinkConstants.KEY_INTENT_FLAGS
    // and DeeplinkConstants.KEY_REQUEST_CODE.

    private DeeplinkPolicy() {
    }

    /**
     * A resolved deeplink: the url handed to the screen and the extras it is opened with. A null url
     * is filled in with the deeplink itself when the target is built. A plain Target (no
     * component) opens only when its extras say {@code page_type} = 1: then the default route
     * opens it as a web page.
     */
    public static class Target {
        public String url;
        public final Bundle extras;

        public Target(String url, Bundle extras) {
            this.url = url;
            // a copy, so route builders may pass one shared Bundle and processors may edit it
            this.extras = extras != null ? new Bundle(extras) : new Bundle();
        }
    }

    /** Opens {@code activityClass}; {@code processor}, if any, may adjust the target just before. */
    public static class ActivityTarget extends Target {
        public final Class<?> activityClass;
        public final TargetProcessor processor;

        public ActivityTarget(Class<?> activityClass, TargetProcessor processor, String url, Bundle extras) {
            super(url, extras);
            this.activityClass = activityClass;
            this.processor = processor;
        }
    }

    /** Runs {@code handler} instead of starting an activity. */
    public static class CustomTarget extends Target {
        public final CustomDeeplinkHandler.Handler handler;

        public CustomTarget(CustomDeeplinkHandler.Handler handler, String url, Bundle extras) {
            super(url, extras);
            this.handler = handler;
        }
    }

    /** Decides whether a pattern route applies to a url. */
    public interface DeeplinkMatcher {
        boolean match(Context context, String url);
    }

    /** Called right before an activity target is started. */
    public interface TargetProcessor {
        void process(Object origin, String deeplink, ActivityTarget target);
    }
}
