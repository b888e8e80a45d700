/*
 * Static holder for one MiFiAppLifecycleImpl; get returns null until setImpl is called, and each
 * call replaces it.
 */
package com.xiaomi.jr.scaffold.app;

import androidx.annotation.Keep;

@Keep
public class MiFiAppLifecycle {

    private static MiFiAppLifecycleImpl sImpl;

    private MiFiAppLifecycle() {
    }

    public static MiFiAppLifecycleImpl get() {
        return sImpl;
    }

    public static void setImpl(MiFiAppLifecycleImpl impl) {
        sImpl = impl;
    }
}
