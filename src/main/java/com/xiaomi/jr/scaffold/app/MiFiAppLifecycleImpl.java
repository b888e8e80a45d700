package com.xiaomi.jr.scaffold.app;

import android.app.Application;

import androidx.annotation.Keep;

import com.xiaomi.jr.common.utils.MifiLog;
import com.xiaomi.jr.common.utils.MifiLogAspect;
import com.xiaomi.jr.scaffold.ActivityStack;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

/**
 * Start and end of the app as a whole. init hooks the activity registry to the Application; unInit
 * is the app's exit: it finishes every activity and leaves the process running.
 */
@Keep
public class MiFiAppLifecycleImpl {
    private static JoinPoint.StaticPart notInitializedJoinPoint;
    private static JoinPoint.StaticPart initTwiceJoinPoint;
    private static JoinPoint.StaticPart unInitJoinPoint;

    protected Application mApplication;
    private boolean mInitialized;

    static {
        initJoinPoints();
    }

    public MiFiAppLifecycleImpl(Application application) {
        mApplication = application;
    }

    private static void initJoinPoints() {
        Factory factory = new Factory("MiFiAppLifecycleImpl.java", MiFiAppLifecycleImpl.class);
        // The first part describes a call to MifiLog.e(String, String[]), the other two calls to
        // MifiLog.w(String, String[]).
        notInitializedJoinPoint = factory.makeSJP("method-call",
                factory.makeMethodSig("89", "e", "com.xiaomi.jr.common.utils.MifiLog", "java.lang.String:[Ljava.lang.String;",
                "message:options", "", "void"), 62);
        initTwiceJoinPoint = factory.makeSJP("method-call",
                factory.makeMethodSig("89", "w", "com.xiaomi.jr.common.utils.MifiLog", "java.lang.String:[Ljava.lang.String;",
                "message:options", "", "void"), 81);
        unInitJoinPoint = factory.makeSJP("method-call",
                factory.makeMethodSig("89", "w", "com.xiaomi.jr.common.utils.MifiLog", "java.lang.String:[Ljava.lang.String;",
                "message:options", "", "void"), 101);
    }

    public Application getApplication() {
        return mApplication;
    }

    /**
     * Called when the configuration fetch that LifecycleCallback waits on succeeds.
     */
    public void onConfigurationLoaded() {
        try {
            if (!mInitialized) {
                String message = "configuration loaded before init";
                String[] options = {};
                MifiLogAspect.aspectOf().aroundCallAutoTaggedMifiLog(new NotInitializedLogClosure(new Object[] {
                        this, message, options, Factory.makeJP(notInitializedJoinPoint, this, null, message, options)
                }).linkClosureAndJoinPoint(4096));
            }
        } catch (Throwable throwable) {
            throw rethrow(throwable);
        }
    }

    /**
     * Registers the activity registry with the Application. Runs once; a second call only logs.
     */
    public void init() {
        try {
            if (mInitialized) {
                String message = "init called more than once";
                String[] options = {};
                MifiLogAspect.aspectOf().aroundCallAutoTaggedMifiLog(new InitTwiceLogClosure(new Object[] {
                        this, message, options, Factory.makeJP(initTwiceJoinPoint, this, null, message, options)
                }).linkClosureAndJoinPoint(4096));
                return;
            }
            mInitialized = true;
            mApplication.registerActivityLifecycleCallbacks(ActivityStack.get());
        } catch (Throwable throwable) {
            throw rethrow(throwable);
        }
    }

    /**
     * Exits the app: finishes every activity. The process and the registry stay, so a later launch
     * is tracked again without a new init.
     */
    public void unInit() {
        try {
            String message = "unInit: finishing " + ActivityStack.get().getActivities().size() + " activities";
            String[] options = {};
            MifiLogAspect.aspectOf().aroundCallAutoTaggedMifiLog(new UnInitLogClosure(new Object[] {
                    this, message, options, Factory.makeJP(unInitJoinPoint, this, null, message, options)
            }).linkClosureAndJoinPoint(4096));
            ActivityStack.get().finishAll();
        } catch (Throwable throwable) {
            throw rethrow(throwable);
        }
    }

    static final void logNotInitialized(MiFiAppLifecycleImpl target, String message, String[] options, JoinPoint joinPoint) {
        MifiLog.e(message, options);
    }

    static final void logInitTwice(MiFiAppLifecycleImpl target, String message, String[] options, JoinPoint joinPoint) {
        MifiLog.w(message, options);
    }

    static final void logUnInit(MiFiAppLifecycleImpl target, String message, String[] options, JoinPoint joinPoint) {
        MifiLog.w(message, options);
    }

    // Rethrows a checked throwable without declaring it.
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
