/*
 * Static holder for one MiFiAppControllerImpl. setImpl stores or replaces it, and get returns null
 * until setImpl has run.
 */
package com.xiaomi.jr.scaffold.app;

import androidx.annotation.Keep;

@Keep
public class MiFiAppController {
    private static MiFiAppControllerImpl sImpl;

    private MiFiAppController() {
    }

    public static MiFiAppControllerImpl get() {
        return sImpl;
    }

    public static void setImpl(MiFiAppControllerImpl impl) {
        sImpl = impl;
    }
}
