/*
 * Handles ACTION_USER_PRESENT, the broadcast sent when the user unlocks the device; GuardManager
 * registers this receiver while some scene needs a guard. Every received broadcast is logged. For
 * a user-present event whose scene needs a guard, and with no guard already showing, it launches
 * the guard at once if the app is visible. Otherwise it sets needsGuard and clears checked, so the
 * next resume shows the guard without waiting for the timeout. Each log call goes through
 * MifiLogAspect with its own closure and a join point built from a static descriptor.
 */
package com.xiaomi.jr.guard;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.sensorsdata.analytics.android.sdk.aop.push.PushAutoTrackHelper;
import com.xiaomi.jr.common.utils.MifiLog;
import com.xiaomi.jr.common.utils.MifiLogAspect;
import com.xiaomi.jr.common.utils.UserNameProvider;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

class UserPresentReceiver extends BroadcastReceiver {

    /**
     * One static descriptor per MifiLog.d call in onReceive, each created once in initJoinPoints.
     */
    private static JoinPoint.StaticPart broadcastLogJoinPoint;
    private static JoinPoint.StaticPart userPresentLogJoinPoint;
    private static JoinPoint.StaticPart appVisibilityLogJoinPoint;

    /**
     * The manager whose flags this receiver writes and whose launch it triggers.
     */
    final GuardManager guardManager;

    static {
        initJoinPoints();
    }

    UserPresentReceiver(GuardManager rec) {
        guardManager = rec;
    }

    // AspectJ 连接点
    private static void initJoinPoints() {
        Factory factory = new Factory("GuardManager.java", UserPresentReceiver.class);
        broadcastLogJoinPoint = factory.makeSJP("method-call",
                factory.makeMethodSig("89", "d", "com.xiaomi.jr.common.utils.MifiLog",
                        "java.lang.String:[Ljava.lang.String;", "message:options", "", "void"), 85);
        userPresentLogJoinPoint = factory.makeSJP("method-call",
                factory.makeMethodSig("89", "d", "com.xiaomi.jr.common.utils.MifiLog",
                        "java.lang.String:[Ljava.lang.String;", "message:options", "", "void"), 90);
        appVisibilityLogJoinPoint = factory.makeSJP("method-call",
                factory.makeMethodSig("89", "d", "com.xiaomi.jr.common.utils.MifiLog",
                        "java.lang.String:[Ljava.lang.String;", "message:options", "", "void"), 93);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        try {
            // Passes the broadcast to the Sensors Analytics push auto-track helper before any
            // handling.
            PushAutoTrackHelper.onBroadcastReceiver(this, context, intent);

            // Every received action is logged, but only ACTION_USER_PRESENT reaches the guard
            // logic below.
            String action = intent.getAction();
            String message = "broadcast " + action;
            String[] options = new String[0];
            JoinPoint joinPoint = Factory.makeJP(broadcastLogJoinPoint, this, null, message, options);
            MifiLogAspect aspect = MifiLogAspect.aspectOf();
            Object[] state = {this, message, options, joinPoint};
            aspect.aroundCallAutoTaggedMifiLog(new BroadcastLogClosure(state).linkClosureAndJoinPoint(4096));

            if (Intent.ACTION_USER_PRESENT.equals(action)) {
                // Scene and request code come from the showing GuardActivity's arguments or from
                // the default bundle; a missing key gives null and 0.
                String guardScene = GuardManager.getGuardExtras().getString(SceneConstants.PATTERN_SCENE_KEY);
                int requestCode = GuardManager.getGuardExtras().getInt(GuardActivity.REQUEST_CODE_KEY);
                String sceneMessage = "BroadcastReceiver ACTION_USER_PRESENT guardScene " + guardScene;
                String[] sceneOptions = new String[0];
                JoinPoint sceneJoinPoint = Factory.makeJP(userPresentLogJoinPoint, this, null,
                        sceneMessage, sceneOptions);
                MifiLogAspect sceneAspect = MifiLogAspect.aspectOf();
                Object[] sceneState = {this, sceneMessage, sceneOptions, sceneJoinPoint};
                sceneAspect.aroundCallAutoTaggedMifiLog(
                        new UserPresentLogClosure(sceneState).linkClosureAndJoinPoint(4096));
                // Only the scene from the extras is checked here, unlike registration, which
                // checked both the app and card-folder scenes.
                if (GuardUtils.isGuardNeeded(context, guardScene)) {
                    // Read once, so the log message and the branch below agree.
                    boolean visible = UserNameProvider.isAppVisible();
                    String visibilityMessage = "handle ACTION_USER_PRESENT: app " + (visible ? "visible" : "invisible");
                    String[] visibilityOptions = new String[0];
                    JoinPoint visibilityJoinPoint = Factory.makeJP(appVisibilityLogJoinPoint, this, null,
                            visibilityMessage, visibilityOptions);
                    MifiLogAspect visibilityAspect = MifiLogAspect.aspectOf();
                    Object[] visibilityState = {this, visibilityMessage, visibilityOptions, visibilityJoinPoint};
                    visibilityAspect.aroundCallAutoTaggedMifiLog(
                            new PresentHandleLogClosure(visibilityState).linkClosureAndJoinPoint(4096));

                    // When a guard is already showing, nothing more is done.
                    if (!guardManager.isGuardShowing()) {
                        if (visible) {
                            // The receiver runs on the application context, which is not an
                            // Activity, so launchGuardActivity falls back to the last resumed
                            // activity in activityRef and does nothing if that activity is gone.
                            guardManager.launchGuardActivity(context, guardScene, requestCode);
                        } else {
                            // Both flags are needed: clearing checked routes the next resume into
                            // the unchecked branch of guardIfNeeded, and needsGuard makes that
                            // branch launch even within five minutes of the last unlock.
                            guardManager.needsGuard = true;
                            guardManager.checked = false;
                        }
                    }
                }
            }
        } catch (Throwable throwable) {
            // Any Throwable propagates unchanged, without wrapping.
            throw rethrow(throwable);
        }
    }

    /**
     * Log target for the broadcast closure; it forwards message and options to MifiLog.d.
     */
    static final void logBroadcast(UserPresentReceiver receiver, String message, String[] options,
                                   JoinPoint joinPoint) {
        MifiLog.d(message, options);
    }

    static final void logUserPresent(UserPresentReceiver receiver, String message, String[] options,
                                     JoinPoint joinPoint) {
        MifiLog.d(message, options);
    }

    /**
     * Log target for the visibility closure; it forwards message and options to MifiLog.d.
     */
    static final void logAppVisibility(UserPresentReceiver receiver, String message, String[] options,
                                       JoinPoint joinPoint) {
        MifiLog.d(message, options);
    }

    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
