/*
 * Runs the guard check on every activity resume. It remembers the resumed activity for
 * GuardManager and reads the current scene and request code from the guard extras. It logs the
 * scene through MifiLogAspect and returns whatever guardIfNeeded returns.
 */
package com.xiaomi.jr.guard;

import android.app.Activity;
import android.os.Bundle;

import com.xiaomi.jr.common.lifecycle.ActivityLifecycleListener;
import com.xiaomi.jr.common.utils.MifiLog;
import com.xiaomi.jr.common.utils.MifiLogAspect;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

import java.lang.ref.WeakReference;

/**
 * 底层在 onResume 时的处理逻辑
 */
class ResumeListener implements ActivityLifecycleListener {
    /**
     * Descriptor for the MifiLog.d call in onLifecycleEvent, built once by the static initializer.
     */
    private static JoinPoint.StaticPart resumeLogJoinPoint;

    final GuardManager guardManager;

    static {
        initJoinPoints();
    }

    ResumeListener(GuardManager guardManager) {
        this.guardManager = guardManager;
    }

    // AspectJ 连接点
    private static void initJoinPoints() {
        Factory factory = new Factory("GuardManager.java", ResumeListener.class);
        resumeLogJoinPoint = factory.makeSJP("method-call",
                factory.makeMethodSig("89", "d", "com.xiaomi.jr.common.utils.MifiLog",
                        "java.lang.String:[Ljava.lang.String;", "message:options", "", "void"), 214);
    }

    @Override
    public boolean onLifecycleEvent(Activity activity, Bundle savedInstanceState) {
        try {
            // A weak reference lets launches from non-Activity contexts, such as the broadcast
            // receiver, reach this activity without keeping it alive after it is destroyed.
            guardManager.activityRef = new WeakReference<>(activity);
            // With no GuardActivity showing, these come from the default bundle; a missing key
            // yields null for the scene and 0 for the request code.
            String guardScene = GuardManager.getGuardExtras().getString(SceneConstants.PATTERN_SCENE_KEY);
            int requestCode = GuardManager.getGuardExtras().getInt(GuardActivity.REQUEST_CODE_KEY);
            String message = "onResume guardScene = " + guardScene;
            String[] options = new String[0];
            JoinPoint joinPoint = Factory.makeJP(resumeLogJoinPoint, this, null, message, options);
            MifiLogAspect aspect = MifiLogAspect.aspectOf();
            Object[] state = {this, message, options, joinPoint};
            aspect.aroundCallAutoTaggedMifiLog(new ResumeLogClosure(state).linkClosureAndJoinPoint(4096));
            // True only when the locked manager finished this activity.
            return guardManager.guardIfNeeded(activity, guardScene, requestCode);
        } catch (Throwable throwable) {
            // Any Throwable, checked or not, propagates unchanged.
            throw rethrow(throwable);
        }
    }

    /**
     * Target of ResumeLogClosure; it forwards message and options to MifiLog.d.
     */
    static final void logResume(ResumeListener listener, String message, String[] options, JoinPoint joinPoint) {
        MifiLog.d(message, options);
    }

    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
