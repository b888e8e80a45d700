/*
 * Stand-in for the wallet SDK's plug-in runtime (not in this tree): the wrapper of the host
 * Application that the runtime is started with.
 */
package com.norlatix.core.internal;

import android.app.Application;

public class ApplicationWrapper {
    private final Application mApplication;

    public ApplicationWrapper(Application application) {
        mApplication = application;
    }
}
