package com.xiaomi.jr.deeplink;

import android.content.Context;

/**
 * Helpers shared by the deeplink router and its route handlers.
 */
public class Utils {

    private Utils() {
    }

    /**
     * The context behind a deeplink origin: an Activity or other Context as is, the host activity
     * of an androidx or framework Fragment; null when there is none (e.g. a detached fragment).
     */
    public static Context toContext(Object origin) {
        if (origin instanceof Context) {
            return (Context) origin;
        }
        if (origin instanceof androidx.fragment.app.Fragment) {
            return ((androidx.fragment.app.Fragment) origin).getActivity();
        }
        if (origin instanceof android.app.Fragment) {
            return ((android.app.Fragment) origin).getActivity();
        }
        return null;
    }
}
