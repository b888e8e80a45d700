/*
 * Stand-in for the wallet SDK's plug-in runtime (not in this tree). The real runtime loads the
 * SDK's bundles; here the bundles are compiled into the app, so the runtime only keeps the host
 * Application and whether the user has accepted the privacy terms (onPostCTA), after which the
 * SDK may start its work.
 */
package com.norlatix.core.internal;

public final class CoreRuntime {
    private static CoreRuntime sInstance;

    private final ApplicationWrapper mWrapper;
    private boolean mPostCta;

    private CoreRuntime(ApplicationWrapper wrapper) {
        mWrapper = wrapper;
    }

    public static synchronized void init(ApplicationWrapper wrapper) {
        if (sInstance == null) {
            sInstance = new CoreRuntime(wrapper);
        }
    }

    public static synchronized CoreRuntime get() {
        if (sInstance == null) {
            throw new IllegalStateException("CoreRuntime.init was not called");
        }
        return sInstance;
    }

    public void onPostCTA() {
        mPostCta = true;
    }
}
