/*
 * Process-wide holder that an Application forwards lifecycle calls to. onAttachBaseContext does
 * the setup: the WebView directory suffix first, then the core runtime, the package constants and
 * the app initializer, in that order. onPostCTA forwards to CoreRuntime.get(), and the other hooks
 * do nothing.
 */
package com.norlatix.wallet;

import android.app.Application;
import android.content.Context;
import android.os.Build;
import android.webkit.WebView;

import androidx.annotation.Keep;

import com.norlatix.core.internal.ApplicationWrapper;
import com.norlatix.core.internal.CoreRuntime;
import com.braneto.internal.util.PackageConstants;
import com.xiaomi.jr.common.utils.ProcessUtils;

import startup.app.init.core.AppInitializer;

@Keep
public class WalletApp {
    private Application mApplication;

    private static WalletApp sInstance;

    private WalletApp(Application application) {
        mApplication = application;
    }

    /**
     * The first Application passed in is kept; later calls return that instance and ignore their
     * argument.
     */
    public static WalletApp get(Application application) {
        if (sInstance == null) {
            sInstance = new WalletApp(application);
        }

        return sInstance;
    }

    private Context getApplicationContext() {
        return mApplication.getApplicationContext();
    }

    public final void onAttachBaseContext(Context base) {
        // From API 28 a WebView data directory cannot be shared across processes. Every process
        // except "com.norlatix.wallet" gets a suffix named after its process.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            String processName = ProcessUtils.getCurrentProcessName();
            if (!"com.norlatix.wallet".equals(processName)) {
                // Must run before any WebView is created in the process, which is why it comes
                // before the other initialization.
                WebView.setDataDirectorySuffix(processName);
            }
        }
        ApplicationWrapper wrapper = new ApplicationWrapper(mApplication);
        CoreRuntime.init(wrapper);
        PackageConstants.setCurrentApplication(mApplication);
        AppInitializer.init(mApplication);
    }

    public final void onCreate() {}

    public final void onLowMemory() {}

    public final void onPostCTA() {
        CoreRuntime.get().onPostCTA();
    }

    public final void onTerminate() {}
}
