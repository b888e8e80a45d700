/*
 * Decides when the unlock screen, GuardActivity, must be shown and launches it. Its single
 * instance registers ResumeListener and StopListener with the lifecycle dispatcher: each resume
 * runs guardIfNeeded, a stop to the background clears checked and restamps lastUnlockTime, and
 * UserPresentReceiver reacts to a device unlock by launching the guard or setting needsGuard. The
 * fields checked, needsGuard and activityRef are written by those package classes as well, so
 * together they form one state machine. Every launch goes through launchGuardActivity, which must
 * run on the main thread and is blocked while locked or while guardShown is set.
 */
package com.xiaomi.jr.guard;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import com.xiaomi.jr.account.CredentialHelper;
import com.xiaomi.jr.common.app.ActivityChecker;
import com.xiaomi.jr.common.lifecycle.ActivityLifecycleDispatcher;
import com.xiaomi.jr.common.lifecycle.ActivityLifecycleListener;
import com.xiaomi.jr.common.opt.UncheckedException;
import com.xiaomi.jr.common.opt.UncheckedExceptionAspect;
import com.xiaomi.jr.common.utils.PrefsUtils;
import com.xiaomi.jr.common.utils.Utils;
import com.xiaomi.jr.guard.lockpattern.LockPatternUtils;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.Conversions;
import org.aspectj.runtime.reflect.Factory;

import java.lang.ref.WeakReference;

public class GuardManager {

    /**
     * Lets the host exempt activities; when shouldSkip returns true, guardIfNeeded returns false
     * before any lock or timeout check.
     */
    public interface ActivityFilter {
        boolean shouldSkip(Activity activity);
    }

    /**
     * Five minutes in milliseconds (300000); lastUnlockTime starts at minus this value, so on the
     * first check elapsedRealtime minus lastUnlockTime is at least 300000 and a guarded scene is
     * locked at once.
     */
    private static final long RESUME_TIMEOUT = 5 * 60 * 1000L; // 5分钟

    private static JoinPoint.StaticPart monitorKeyguardJoinPoint;

    private Handler handler = new Handler(Looper.getMainLooper());

    private boolean receiverRegistered;
    /**
     * Set when a launch is issued and cleared only by resetGuardShown, so repeated triggers cannot
     * start a second GuardActivity.
     */
    private boolean guardShown;
    /**
     * While true, launchGuardActivity does nothing and guardIfNeeded finishes every activity other
     * than the credential confirm screen; GuardUtils.confirmCredentials sets it for the length of
     * the confirm flow.
     */
    private boolean locked;

    /**
     * True once the current foreground session has been evaluated; StopListener and
     * UserPresentReceiver clear it so the next resume re-runs the timeout check.
     */
    boolean checked;

    /**
     * Set when the device was unlocked while the app was hidden; it makes the next unchecked
     * resume show the guard even within the timeout.
     */
    boolean needsGuard;

    // 记录上次需要显示锁屏监测时间
    private long lastUnlockTime = -RESUME_TIMEOUT;

    /**
     * Only applyUserPresentReceiver registers or unregisters this receiver, and it tracks
     * receiverRegistered alongside it.
     */
    private final BroadcastReceiver userPresentReceiver = new UserPresentReceiver(this);

    private ActivityFilter activityFilter;

    // 最近一次 resume 的 activity
    WeakReference<Activity> activityRef;

    private ActivityLifecycleListener stopListener = new StopListener(this);

    private ActivityLifecycleListener resumeListener = new ResumeListener(this);

    static {
        // Runs before INSTANCE is created below, so the join point exists before the singleton can
        // call toggleUserPresentReceiver.
        initJoinPoints();
    }

    private static final GuardManager INSTANCE = new GuardManager();

    /**
     * Returns the arguments of the showing GuardActivity, or a default bundle when none is
     * showing; the listeners and the receiver read the scene and request code from it.
     */
    static Bundle getGuardExtras() {
        GuardActivity activity = GuardActivity.getCurrent();
        return activity != null ? activity.buildArguments() : GuardActivity.createDefaultBundle();
    }

    public static GuardManager getInstance() {
        return INSTANCE;
    }

    /**
     * Showing means GuardActivity reports a current instance; this is separate from guardShown,
     * which records an issued launch.
     */
    final boolean isGuardShowing() {
        return GuardActivity.getCurrent() != null;
    }

    private boolean isLocked() {
        return locked;
    }

    /**
     * Called when GuardActivity itself resumes: on the first check of a session it clears
     * needsGuard and stamps the unlock time, then marks the session checked.
     */
    private void onFirstCheck() {
        if (!checked) {
            needsGuard = false;
            updateUnlockTime();
            checked = true;
        }
    }

    final void updateUnlockTime() {
        lastUnlockTime = SystemClock.elapsedRealtime();
    }

    public ActivityLifecycleListener getStopListener() {
        return stopListener;
    }

    public ActivityLifecycleListener getResumeListener() {
        return resumeListener;
    }

    /**
     * Prefers the given context when it is an Activity, otherwise the last resumed activity if it
     * is still alive and passes ActivityChecker; null means no launch is possible.
     */
    private Activity resolveActivity(Context context) {
        if (context instanceof Activity) {
            return (Activity) context;
        }

        if (activityRef != null) {
            Activity activity = activityRef.get();
            if (ActivityChecker.isValid(activity)) {
                return activity;
            }
        }

        return null;
    }

    Handler getHandler() {
        return handler;
    }

    /**
     * Registering here ties guard checks to every RESUME and STOP event dispatched by
     * ActivityLifecycleDispatcher.
     */
    private GuardManager() {
        ActivityLifecycleDispatcher.getInstance()
                .register(ActivityLifecycleListener.Event.RESUME, resumeListener)
                .register(ActivityLifecycleListener.Event.STOP, stopListener);
    }

    // AspectJ 连接点
    private static void initJoinPoints() {
        Factory factory = new Factory("GuardManager.java", GuardManager.class);
        monitorKeyguardJoinPoint = factory.makeSJP("method-execution",
                factory.makeMethodSig("2", "monitorKeyguardEvent", "com.xiaomi.jr.guard.GuardManager",
                        "android.content.Context:boolean", "context:moniter", "", "void"), 136);
    }

    /**
     * Keeps the unlock broadcast receiver registered exactly when the app scene or the card-folder
     * scene needs a guard.
     */
    public void checkGuardState(Context context) {
        boolean guardNeeded = GuardUtils.isGuardNeeded(context, SceneConstants.APP_SCENE)
                || GuardUtils.isGuardNeeded(context, SceneConstants.CARD_FOLDER_SCENE);
        if (guardNeeded) {
            toggleUserPresentReceiver(context, true);
        } else {
            toggleUserPresentReceiver(context, false);
        }
    }

    public void setActivityFilter(ActivityFilter activityFilter) {
        this.activityFilter = activityFilter;
    }

    public void setLocked(boolean locked) {
        this.locked = locked;
    }

    /**
     * Hands applyUserPresentReceiver to UncheckedExceptionAspect's around advice as a
     * ReceiverToggleClosure; the state order (manager, context, boxed toggle, join point) must
     * match what that closure unpacks.
     */
    @UncheckedException
    private void toggleUserPresentReceiver(final Context context, final boolean toggle) {
        JoinPoint joinPoint = Factory.makeJP(monitorKeyguardJoinPoint, this, this, context,
                Conversions.booleanObject(toggle));
        UncheckedExceptionAspect aspect = UncheckedExceptionAspect.aspectOf();
        Object[] state = {this, context, Conversions.booleanObject(toggle), joinPoint};
        aspect.aroundExecUncheckedExceptionMethod(new ReceiverToggleClosure(state).linkClosureAndJoinPoint(69648));
    }

    /**
     * Registers on the application context, so the receiver is not tied to one activity;
     * receiverRegistered skips a duplicate registration and avoids unregistering a receiver that
     * isn't registered, which Android rejects with an IllegalArgumentException.
     */
    static final void applyUserPresentReceiver(GuardManager manager, Context context, boolean toggle,
                                               JoinPoint joinPoint) {
        if (toggle) {
            if (!manager.receiverRegistered) {
                IntentFilter intentFilter = new IntentFilter();
                intentFilter.addAction(Intent.ACTION_USER_PRESENT);
                context.getApplicationContext().registerReceiver(manager.userPresentReceiver, intentFilter);
                manager.receiverRegistered = true;
            }
        } else if (manager.receiverRegistered) {
            context.getApplicationContext().unregisterReceiver(manager.userPresentReceiver);
            manager.receiverRegistered = false;
        }
    }

    private boolean isActivityExcluded(Activity activity) {
        return activityFilter != null && activityFilter.shouldSkip(activity);
    }

    /**
     * The checks run in order: main thread, lock, resolvable activity, then guardShown. The page
     * event is tracked just before the start, so it is recorded once per issued launch.
     */
    void launchGuardActivity(Context context, String guardScene, int requestCode) {
        Utils.ensureOnMainThread();
        if (isLocked()) return;
        Activity activity = resolveActivity(context);
        if (activity == null) {
            return;
        }
        if (!guardShown) {
            guardShown = true;
            UnlockTracker.trackPage(GuardActivity.class.getName());
            GuardActivity.start(activity, guardScene, requestCode);
        }
    }

    void resetGuardShown() {
        guardShown = false;
    }

    /**
     * Shortcut for the app scene with request code -1.
     */
    public boolean tryGuard(Activity activity) {
        return guardIfNeeded(activity, SceneConstants.APP_SCENE, -1);
    }

    /**
     * Returns true only when the activity was finished because the manager is locked. Example with
     * checked false and needsGuard false: if the last unlock was at 1000000 ms, a resume at
     * 1200000 ms (difference 200000, below 300000) shows nothing, while a resume at 1400000 ms
     * launches the guard.
     */
    public boolean guardIfNeeded(Activity activity, String guardScene, int requestCode) {
        // A resuming GuardActivity only opens the session; it never guards itself.
        if (activity instanceof GuardActivity) {
            onFirstCheck();
            return false;
        }
        if (isActivityExcluded(activity)) {
            return false; // 不需要添加锁屏逻辑
        }

        if (isLocked() && !CredentialHelper.isConfirmActivity(activity)) {
            activity.finish();
            return true;
        }

        // With a guard already up, the launch is requested for the new activity;
        // launchGuardActivity skips it while guardShown is still set.
        if (isGuardShowing()) {
            launchGuardActivity(activity, guardScene, requestCode);
            return false;
        }

        // Only the first resume after a reset applies the timeout. checked is set whether or not a
        // guard launched, so later resumes in the same session skip this branch.
        if (!checked) {
            if (GuardUtils.isGuardNeeded(activity, guardScene)) {
                // needsGuard：处于锁屏状态时
                // 上次验证成功的时间在5分钟之前
                if (needsGuard
                        || SystemClock.elapsedRealtime() - lastUnlockTime >= RESUME_TIMEOUT) {
                    launchGuardActivity(activity, guardScene, requestCode);
                    needsGuard = false;
                }
            }
            checked = true; // 标记已经经过了一次检查
        } else {
            // Once checked, any scene other than the app scene asks for a launch on every resume,
            // including a null scene read from extras without the key.
            if (!SceneConstants.APP_SCENE.equals(guardScene)) {
                // 当前为非 app 监听场景
                launchGuardActivity(activity, guardScene, requestCode);
            }
        }

        return false;
    }

    /**
     * Clears both preference stores and the saved pattern files.
     */
    public void resetGuardPrefs(Context context) {
        PrefsUtils.clear(context, "mifi_pattern_pref");
        PrefsUtils.clear(context, "fingerprint");
        LockPatternUtils.clearPatternFiles(context);
    }
}
