/*
 * Resets the app's stored state, then exits or restarts the app. Each public clear method goes
 * through resetStatus, which logs the account out if needed and then runs clearCache. clearCache
 * performs the exit or restart through its ResetAction only after the cache is wiped. Log calls
 * are routed through MifiLogAspect by packing their arguments and a join point into closures,
 * whose run methods call the static Body methods. The join point descriptors are built once, when
 * the class loads.
 */
package com.xiaomi.jr.scaffold.app;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import androidx.annotation.Keep;

import com.xiaomi.jr.account.AccountManager;
import com.xiaomi.jr.common.utils.MifiLogAspect;
import com.xiaomi.jr.common.utils.FileUtils;
import com.xiaomi.jr.common.utils.MifiLog;
import com.xiaomi.jr.common.utils.PrefsUtils;
import com.xiaomi.jr.scaffold.ActivityStackManager;
import com.xiaomi.jr.scaffold.data.DataCleaner;
import com.xiaomi.jr.web.storage.WebStorageUtils;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

import java.io.File;
import java.util.HashSet;

@Keep
public class MiFiAppControllerImpl {
    /**
     * Both descriptors describe a call to MifiLog.d(String, String[]) and are filled by
     * initJoinPoints from the static initializer, before any instance can log.
     */
    private static JoinPoint.StaticPart clearDiskCacheJoinPoint;
    private static JoinPoint.StaticPart forceClearAllCacheJoinPoint;
    protected Application mApplication;

    static {
        initJoinPoints();
    }

    public MiFiAppControllerImpl(Application application) {
        mApplication = application;
    }

    private static void initJoinPoints() {
        Factory factory = new Factory("MiFiAppControllerImpl.java", MiFiAppControllerImpl.class);
        clearDiskCacheJoinPoint = factory.makeSJP("method-call",
                factory.makeMethodSig("89", "d", "com.xiaomi.jr.common.utils.MifiLog", "java.lang.String:[Ljava.lang.String;",
                "message:options", "", "void"), 79);
        forceClearAllCacheJoinPoint = factory.makeSJP("method-call",
                factory.makeMethodSig("89", "d", "com.xiaomi.jr.common.utils.MifiLog", "java.lang.String:[Ljava.lang.String;",
                "message:options", "", "void"), 131);
    }

    /**
     * Deletes everything in the data directory except "lib" and, on API 24 and above,
     * the WebView folders in the cache directory.
     */
    protected void forceClearAllCache() throws Throwable {
        String tag = "force Clear All Disk Cache";
        String[] options = {};
        // Logging goes through the aspect first; ForceClearAllCacheClosure.run calls
        // forceClearAllCacheBody, which writes the tag at debug level.
        MifiLogAspect.aspectOf().aroundCallAutoTaggedMifiLog(new ForceClearAllCacheClosure(new Object[] {
                this, tag, options, Factory.makeJP(forceClearAllCacheJoinPoint, this, null, tag, options)
        }).linkClosureAndJoinPoint(4096));

        WebStorageUtils.clear(mApplication);
        try {
            String cacheDir = mApplication.getCacheDir().getAbsolutePath();
            // The data directory is the cache directory's parent. For example, a cache at
            // <data>/cache gives appDir <data>, so the delete below also covers the cache. It
            // keeps lib and, on API 24 and above, cache/WebView and
            // cache/org.chromium.android_webview.
            String appDir = mApplication.getCacheDir().getParent();
            HashSet<String> excludeDir = new HashSet<>();
            excludeDir.add(new File(appDir, "lib").getCanonicalPath());
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                excludeDir.add(new File(cacheDir, "WebView").getCanonicalPath());
                excludeDir.add(new File(cacheDir, "org.chromium.android_webview").getCanonicalPath());
            }
            FileUtils.deleteRecursively(new File(appDir), excludeDir);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    static final void forceClearAllCacheBody(MiFiAppControllerImpl target, String tag, String[] options, JoinPoint joinPoint) {
        MifiLog.d(tag, options);
    }

    public void exit() {
        MiFiAppLifecycle.get().unInit();
    }

    public void clearAndExit() {
        resetStatus(this::exit);
    }

    public void restart() {
        restartIntent(mApplication.getPackageManager().getLaunchIntentForPackage(mApplication.getPackageName()));
    }

    public void clearAndRestart() {
        resetStatus(this::restart);
    }

    public void clearAndRestart(Intent intent) {
        resetStatus(() -> restartIntent(intent));
    }

    /**
     * Clears the "user_profile" and "user_profile_widget" preferences, the web storage
     * and the cache directory, keeping the WebView folders on API 24 and above.
     *
     * @param context
     */
    public void clearCache(Context context) {
        clearCache(context, null);
    }

    protected void clearCache(Context context, ResetAction resetAction) {
        try {
            DataCleaner.clear(context);
            String tag = "clearDiskCache";
            String[] options = {};

            MifiLogAspect.aspectOf().aroundCallAutoTaggedMifiLog(new ClearDiskCacheClosure(new Object[] {
                    this, tag, options, Factory.makeJP(clearDiskCacheJoinPoint, this, null, tag, options)
            }).linkClosureAndJoinPoint(4096));

            // Failures in this block are ignored, so resetAction still runs even if clearing
            // preferences, web storage or files fails.
            try {
                PrefsUtils.clear(context, "user_profile");
                PrefsUtils.clear(context, "user_profile_widget");
                WebStorageUtils.clear(context);
                String cacheDir = context.getCacheDir().getAbsolutePath();
                // Below API 24 no directories are excluded, and null is passed on.
                HashSet<String> excludeDir = null;
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    excludeDir = new HashSet<>();
                    excludeDir.add(new File(cacheDir, "WebView").getCanonicalPath());
                    excludeDir.add(new File(cacheDir, "org.chromium.android_webview").getCanonicalPath());
                }
                FileUtils.deleteRecursively(new File(cacheDir), excludeDir);
            } catch (Exception ignored) {
            }
            if (resetAction != null) resetAction.run();
        } catch (Throwable throwable) {
            throw rethrow(throwable);
        }
    }

    private void resetStatus(ResetAction resetAction) {
        // When the user is logged in, clearing waits for the logout callback, so the reset action
        // runs only after logout reports back; otherwise it runs at once on the calling thread.
        if (!AccountManager.get().isLogin()) {
            clearCache(mApplication, resetAction);
            return;
        }
        AccountManager.get().logout(mApplication, () -> clearCache(mApplication, resetAction));
    }

    private void restartIntent(Intent intent) {
        ActivityStackManager.get().finishAll();
        // NEW_TASK is needed because the activity is started from the Application context rather
        // than an Activity; CLEAR_TOP is added after finishAll has closed the tracked activities.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
        mApplication.startActivity(intent);
    }

    public interface ResetAction {
        void run();
    }

    static final void clearDiskCacheBody(MiFiAppControllerImpl target, String tag, String[] options, JoinPoint joinPoint) {
        MifiLog.d(tag, options);
    }

    // Rethrows a checked throwable without declaring it.
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // The cast to T is erased, so the original throwable is thrown as is; the RuntimeException
        // return type only lets callers write throw rethrow(t).
        throw (T) thrown;
    }
}
