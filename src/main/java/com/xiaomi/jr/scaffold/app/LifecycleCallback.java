/*
 * Bridges configuration loading to the app lifecycle: a successful load tells MiFiAppLifecycleImpl
 * that configuration is ready, while completion and failure fall back to CallbackDefaults.
 */
package com.xiaomi.jr.scaffold.app;

import com.xiaomi.jr.configuration.CallbackDefaults;
import com.xiaomi.jr.configuration.ConfigurationManager;

public final class LifecycleCallback implements ConfigurationManager.Callback {
    private final MiFiAppLifecycleImpl lifecycle;

    public LifecycleCallback(MiFiAppLifecycleImpl lifecycle) {
        this.lifecycle = lifecycle;
    }

    @Override
    public final void onSuccess() {
        // This is the only callback that reaches the lifecycle; a failed load never calls
        // onConfigurationLoaded.
        lifecycle.onConfigurationLoaded();
    }

    @Override
    public void onComplete() {
        CallbackDefaults.onComplete(this);
    }

    @Override
    public void onFail() {
        CallbackDefaults.onFail(this);
    }
}
