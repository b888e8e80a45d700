/*
 * The process's Application sets up shared services in a fixed order. attachBaseContext stores the
 * instance and lets the wallet SDK hook in early. onCreate first installs the app delegate,
 * controller and lifecycle, then the account provider, deeplinks and configuration fetch, then the
 * wallet SDK and the agreement flag, and last the guard check and the secure store. Static
 * accessors expose the instance, a main-thread handler, and restart and exit through the installed
 * controller.
 */
package com.xiaomi.jr;

import android.app.Application;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.norlatix.wallet.WalletApp;
import com.xiaomi.jr.account.AccountManager;
import com.xiaomi.jr.app.DeeplinkRegistry;
import com.xiaomi.jr.app.accounts.MiFiAccountProviderImpl;
import com.xiaomi.jr.base.AppDelegate;
import com.xiaomi.jr.card.securestore.SafeStore;
import com.xiaomi.jr.common.NetworkStatusReceiver;
import com.xiaomi.jr.common.lifecycle.ActivityLifecycleDispatcher;
import com.xiaomi.jr.configuration.ConfigurationManager;
import com.xiaomi.jr.guard.GuardManager;
import com.xiaomi.jr.scaffold.app.LifecycleCallback;
import com.xiaomi.jr.scaffold.app.MiFiAppController;
import com.xiaomi.jr.scaffold.app.MiFiAppControllerImpl;
import com.xiaomi.jr.scaffold.app.MiFiAppDelegate;
import com.xiaomi.jr.scaffold.app.MiFiAppLifecycle;
import com.xiaomi.jr.scaffold.app.MiFiAppLifecycleImpl;
import com.xiaomi.jr.scaffold.cta.CtaManager;

/**
 * The app's Application: wires the delegate, controller and lifecycle, the deeplink routes, the
 * account provider, the app lock and the wallet SDK when the process starts.
 */
public class MiFinanceApp extends Application {
    private static MiFinanceApp sInstance;
    /**
     * Bound to the main looper when the class loads, so tasks posted from any thread run on the UI
     * thread.
     */
    private static final Handler sHandler = new Handler(Looper.getMainLooper());

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // Set before onCreate, so getContext returns the app from this point on; before it,
        // getContext returns null.
        sInstance = this;
        WalletApp.get(this).onAttachBaseContext(base);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        MiFiAppDelegate.setContext(this);
        MiFiAppController.setImpl(new MiFiAppControllerImpl(this));
        MiFiAppLifecycleImpl lifecycle = new MiFiAppLifecycleImpl(this);
        MiFiAppLifecycle.setImpl(lifecycle);
        // The same lifecycle object is installed globally, initialised here, and then wrapped in
        // the LifecycleCallback given to the configuration fetch.
        lifecycle.init();
        registerActivityLifecycleCallbacks(ActivityLifecycleDispatcher.getInstance());
        NetworkStatusReceiver.registerAtRuntime(this);

        AccountManager.get().setAccountProvider(this, new MiFiAccountProviderImpl(this));
        DeeplinkRegistry.init(this);
        ConfigurationManager.getInstance().fetch(this, new LifecycleCallback(lifecycle), 0L);

        WalletApp walletApp = WalletApp.get(this);
        walletApp.onCreate();
        // The app has no agreement screen before first use, so its start counts as agreed.
        CtaManager.setAgreed(this, true);
        // onPostCTA runs right after the agreement flag is set to true, after walletApp.onCreate.
        walletApp.onPostCTA();

        GuardManager.getInstance().checkGuardState(this);
        SafeStore.init(this);
    }

    public static Context getContext() {
        return sInstance;
    }

    public static AppDelegate getAppDelegate() {
        return MiFiAppDelegate.get();
    }

    public static Handler getHandler() {
        return sHandler;
    }

    /**
     * restart and exit go through the controller installed in onCreate, so they depend on onCreate
     * having run.
     */
    public static void restart() {
        MiFiAppController.get().restart();
    }

    public static void exit() {
        MiFiAppController.get().exit();
    }
}
