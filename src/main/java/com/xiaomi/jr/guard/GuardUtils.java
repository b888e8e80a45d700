/*
 * Static helpers for the guard: deciding whether a scene needs locking, resetting wrong-attempt
 * counters, shaking an error hint, and running the credential confirmation. confirmCredentials
 * locks GuardManager before the confirmation starts. Its callback logs through MifiLogAspect,
 * forwards the result and then unlocks.
 */
package com.xiaomi.jr.guard;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.TextView;

import com.xiaomi.jr.account.CredentialHelper;
import com.xiaomi.jr.account.verify.VerifyResult;
import com.xiaomi.jr.common.utils.MifiLog;
import com.xiaomi.jr.common.utils.MifiLogAspect;
import com.xiaomi.jr.common.utils.ResultCallback;
import com.xiaomi.jr.guard.fingerprint.FingerprintAttemptStore;
import com.xiaomi.jr.guard.fingerprint.FingerprintSwitch;
import com.xiaomi.jr.guard.lockpattern.LockPatternUtils;
import com.xiaomi.jr.guard.lockpattern.PatternPasswordSettings;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

public class GuardUtils {

    public final static int REQUEST_CODE_PATTERN = 1021;

    public final static int REQUEST_CODE_FINGERPRINT = 1011;

    /**
     * Join-point descriptor for the MifiLog.d call in the confirm callback, built once by the
     * static initializer.
     */
    private static JoinPoint.StaticPart confirmLogJoinPoint;

    static {
        initJoinPoints();
    }

    // AspectJ 连接点
    private static void initJoinPoints() {
        Factory factory = new Factory("GuardUtils.java", GuardUtils.class);
        confirmLogJoinPoint = factory.makeSJP("method-call",
                factory.makeMethodSig("89", "d", "com.xiaomi.jr.common.utils.MifiLog",
                        "java.lang.String:[Ljava.lang.String;", "message:options", "", "void"), 54);
    }

    /**
     * 是否需要锁屏处理
     */
    public static boolean isGuardNeeded(Context context, String guardScene) {
        // A scene is guarded if either the fingerprint switch or the pattern is on for it, and
        // unguarded only when both are off.
        return FingerprintSwitch.isActive(context, guardScene)
                || PatternPasswordSettings.isPatternEnabled(context, guardScene);
    }

    /**
     * 重置锁屏错误次数
     */
    public static void resetGuardState(Context context) {
        LockPatternUtils.resetWrongAttempts(context);
        FingerprintAttemptStore.clearWrongAttempts(context);
    }

    /**
     * Does nothing when either argument is null. clearAnimation before startAnimation makes a
     * repeated error restart the shake instead of leaving a running one.
     */
    public static void showErrorHint(TextView hintView, CharSequence text) {
        if (hintView == null || text == null) return;
        Animation shake = AnimationUtils.loadAnimation(hintView.getContext(),
                R.anim.error_hint_shake);
        hintView.setText(text);
        hintView.clearAnimation();
        hintView.startAnimation(shake);
    }

    public static void confirmCredentials(Activity activity, Bundle args,
                                          ResultCallback<VerifyResult> result) {
        // Locking first keeps guardIfNeeded and launchGuardActivity from putting the unlock screen
        // over the confirm flow.
        GuardManager.getInstance().setLocked(true);
        CredentialHelper.confirmCredentials(activity, args, (m)->{
            try {
                String[] options = new String[0];
                JoinPoint joinPoint = Factory.makeJP(confirmLogJoinPoint, null, null,
                        "confirmCredentials callback called, in GuardUtils. ", options);
                MifiLogAspect aspect = MifiLogAspect.aspectOf();
                Object[] state = {"confirmCredentials callback called, in GuardUtils. ", options, joinPoint};
                // The closure's run calls logMessage, so the log line is written when the aspect's
                // advice proceeds.
                aspect.aroundCallAutoTaggedMifiLog(new ConfirmLogClosure(state).linkClosureAndJoinPoint(0));
                // The caller's callback receives the result before the lock is released.
                result.onResult(m);
                GuardManager.getInstance().setLocked(false);
            } catch (Throwable throwable) {
                // Rethrows any Throwable without wrapping, so the lambda needs no throws clause.
                throw rethrow(throwable);
            }
        });
    }

    static final void logMessage(String message, String[] options, JoinPoint joinPoint) {
        MifiLog.d(message, options);
    }

    /**
     * The cast to the inferred type parameter lets a checked exception leave as if it were
     * unchecked; the method never returns normally.
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
