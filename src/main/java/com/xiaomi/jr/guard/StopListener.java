/*
 * Closes a guard session when the app leaves the foreground. On a stop after a completed check,
 * with the app no longer visible, it logs the scene, restamps lastUnlockTime if that scene is
 * guarded, and clears checked. The next resume then re-runs the five-minute timeout, measured from
 * when the app went to the background. A stop while the app is still visible, such as a switch
 * between its own activities, changes nothing.
 */
package com.xiaomi.jr.guard;

import android.app.Activity;
import android.os.Bundle;

import com.xiaomi.jr.common.lifecycle.ActivityLifecycleListener;
import com.xiaomi.jr.common.utils.MifiLog;
import com.xiaomi.jr.common.utils.MifiLogAspect;
import com.xiaomi.jr.common.utils.UserNameProvider;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

/**
 * 底层在 onStop 时的处理逻辑
 */
class StopListener implements ActivityLifecycleListener {
    /**
     * Descriptor for the MifiLog.d call in onLifecycleEvent, built once by the static initializer.
     */
    private static JoinPoint.StaticPart stopLogJoinPoint;

    final GuardManager guardManager;

    static {
        initJoinPoints();
    }

    StopListener(GuardManager guardManager) {
        this.guardManager = guardManager;
    }

    // AspectJ 连接点
    private static void initJoinPoints() {
        Factory factory = new Factory("GuardManager.java", StopListener.class);
        stopLogJoinPoint = factory.makeSJP("method-call",
                factory.makeMethodSig("89", "d", "com.xiaomi.jr.common.utils.MifiLog",
                        "java.lang.String:[Ljava.lang.String;", "message:options", "", "void"), 273);
    }

    @Override
    public boolean onLifecycleEvent(Activity activity, Bundle savedInstanceState) {
        try {
            // Requiring checked means a second stop in the same background period does nothing and
            // keeps the first timestamp.
            if (guardManager.checked && !UserNameProvider.isAppVisible()) {
                String guardScene = GuardManager.getGuardExtras().getString(SceneConstants.PATTERN_SCENE_KEY);
                String message = "onStop guardScene = " + guardScene;
                String[] options = new String[0];
                JoinPoint joinPoint = Factory.makeJP(stopLogJoinPoint, this, null, message, options);
                MifiLogAspect aspect = MifiLogAspect.aspectOf();
                Object[] state = {this, message, options, joinPoint};
                aspect.aroundCallAutoTaggedMifiLog(new StopLogClosure(state).linkClosureAndJoinPoint(4096));
                // 验证过，并且 Stop，检查是否需要显示锁屏验证
                if (GuardUtils.isGuardNeeded(activity, guardScene)) {
                    // Example: if the app is backgrounded at 1000000 ms, a resume at 1250000 ms is
                    // within 300000 and passes, while one at 1400000 ms shows the guard. An
                    // unguarded scene keeps the older timestamp.
                    guardManager.updateUnlockTime(); //change last_unlock
                }

                // Cleared even when the scene isn't guarded, so the next resume goes through the
                // unchecked branch of guardIfNeeded.
                guardManager.checked = false;
            }

            return false;
        } catch (Throwable throwable) {
            throw rethrow(throwable);
        }
    }

    /**
     * Target of StopLogClosure; it forwards message and options to MifiLog.d.
     */
    static final void logStop(StopListener listener, String message, String[] options, JoinPoint joinPoint) {
        MifiLog.d(message, options);
    }

    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
