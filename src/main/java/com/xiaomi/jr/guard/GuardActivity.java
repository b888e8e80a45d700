/*
 * Runs the unlock screen: start() launches it with a scene and request code, onCreate picks an
 * unlock mode from the fingerprint switch and pattern settings and shows the matching fragment,
 * and onResume re-checks the mode and schedules fingerprint verification 200 ms later. Fingerprint
 * errors appear in a FingerprintPromptDialog; a fallback request opens the system credential
 * check, whose result goes through handleConfirmResult. The static currentInstance and replacing
 * fields track one instance at a time, and LockStateHolder's enabled flag keeps a second
 * credential check from opening while one is pending.
 */
package com.xiaomi.jr.guard;

import android.annotation.TargetApi;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.miui.supportlite.app.ActionBar;
import com.miui.supportlite.app.Activity;
import com.miui.supportlite.app.sidebar.SideBarAspect;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.xiaomi.jr.account.AccountManager;
import com.xiaomi.jr.account.verify.VerifyResult;
import com.xiaomi.jr.common.app.ActivityChecker;
import com.xiaomi.jr.common.page.PageFeature;
import com.xiaomi.jr.common.utils.ActivityUtils;
import com.xiaomi.jr.common.utils.MifiLog;
import com.xiaomi.jr.common.utils.MifiLogAspect;
import com.xiaomi.jr.dialog.DialogManager;
import com.xiaomi.jr.guard.fingerprint.FingerprintAttemptStore;
import com.xiaomi.jr.guard.fingerprint.FingerprintAuthenticator;
import com.xiaomi.jr.guard.fingerprint.FingerprintSwitch;
import com.xiaomi.jr.guard.lockpattern.LockPatternUtils;
import com.xiaomi.jr.guard.lockpattern.PatternPasswordSettings;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

/**
 * Guard screen that unlocks with a lock pattern, a fingerprint or the system credentials.
 */
public class GuardActivity extends com.miui.supportlite.app.Activity implements
    GuardCallback, FingerprintListener, PageFeature {

    public static final String RESULT_SUCCESS_KEY = "GUARD_RESULT_SUCCESS_KEY";
    public static final String REQUEST_CODE_KEY = "GUARD_REQUEST_CODE_KEY";
    public static final int DEFAULT_REQUEST_CODE = -1;
    public static final int REQUEST_CODE_GUARD = 1000;
    private static final int REQUEST_CODE_CONFIRM_CREDENTIALS = 1001;
    /**
     * Latest created instance; onCreate finishes the previous one before pointing this at itself,
     * and finish clears it unless that finish came from such a replacement.
     */
    private static GuardActivity currentInstance;
    /**
     * Raised only while onCreate finishes the previous instance, so that instance's finish leaves
     * currentInstance alone; finish resets it to false each time.
     */
    private static boolean replacing;
    private static JoinPoint.StaticPart onCreateLogPoint;
    private static JoinPoint.StaticPart confirmCredentialsLogPoint;
    private static JoinPoint.StaticPart confirmFailLogPoint;
    private static JoinPoint.StaticPart onResumeLogPoint;
    private static JoinPoint.StaticPart onDestroyLogPoint;
    private static JoinPoint.StaticPart finishExecutionPoint;
    private static JoinPoint.StaticPart startGuardLogPoint;
    private static JoinPoint.StaticPart activityResultLogPoint;
    /**
     * Mode the screen currently shows; onResume compares a fresh resolveMode result against it to
     * detect a settings change.
     */
    private LockStateHolder.UnlockMode currentMode = LockStateHolder.UnlockMode.None;
    private GuardBaseFragment currentFragment = null;
    private GuardFingerPrintFragment fingerPrintFragment = null;
    private GuardLockPatternFragment lockPatternFragment = null;
    private String scene = null;
    /**
     * Copied from the intent extra in onCreate; stays -1 when the launcher gave none.
     */
    private int requestCode = DEFAULT_REQUEST_CODE;
    /**
     * Prompt built by this activity, or null once dismissed; onErrorCode reuses it only when its
     * host activity is this instance.
     */
    private FingerprintPromptDialog fingerprintDialog;

    /**
     * Stops the same authenticator instance that startFingerprintVerify starts, obtained through
     * getInstance(this).
     */
    private void cancelFingerprintListening() {
        FingerprintAuthenticator
            .getInstance(this)
            .cancelAuthentication();
    }

    /**
     * Falls back to the system credential check; the result comes back as a
     * VerifyResult through handleConfirmResult, either from the callback or from
     * onActivityResult with request code 1001.
     */
    private void confirmCredentialsOnGuardFail() {
        // The log goes through MifiLogAspect before the check starts; the request code 1001 put in
        // the bundle is what onActivityResult matches when the answer comes back through the
        // activity.
        try {
            String message = "confirmCredentialsOnGuardFail: " + this;
            String[] options = new String[0];
            JoinPoint joinPoint = Factory.makeJP(confirmCredentialsLogPoint, this, null, message, options);
            MifiLogAspect aspect = MifiLogAspect.aspectOf();
            Object[] args = {this, message, options, joinPoint};
            aspect.aroundCallAutoTaggedMifiLog(new ConfirmCredentialsLogClosure(args).linkClosureAndJoinPoint(4096));
            Bundle bundle = new Bundle();
            bundle.putInt("KEY_REQUEST_CODE", REQUEST_CODE_CONFIRM_CREDENTIALS);
            GuardUtils.confirmCredentials(this, bundle, state -> handleConfirmResult(state));
        } catch (Throwable throwable) {
            // rethrow passes checked and unchecked throwables on unchanged, without wrapping them.
            throw rethrow(throwable);
        }
    }

    public static GuardActivity getCurrent() {
        return currentInstance;
    }

    /**
     * Static counterpart of buildArguments with the same keys, fixed to the "app" scene and
     * request code -1.
     */
    public static Bundle createDefaultBundle() {
        Bundle bundle = new Bundle();
        bundle.putString("pattern_scene", "app");
        bundle.putInt(REQUEST_CODE_KEY, DEFAULT_REQUEST_CODE);
        return bundle;
    }

    static {
        // Runs at class load so every join point field is set before any log call uses it.
        initJoinPoints();
    }

    private static void initJoinPoints() {
        // Each static part describes either a MifiLog call site, by method name d or i and its
        // parameter types, or the execution of finish; the log sites below build their JoinPoint
        // from these parts.
        Factory factory = new Factory("GuardActivity.java", GuardActivity.class);
        onCreateLogPoint = factory.makeSJP(
            "method-call",
            factory.makeMethodSig("89", "d", "com.xiaomi.jr.common.utils.MifiLog",
                "java.lang.String:[Ljava.lang.String;", "message:options", "", "void"), 87);
        confirmCredentialsLogPoint = factory.makeSJP(
            "method-call",
            factory.makeMethodSig("89", "i", "com.xiaomi.jr.common.utils.MifiLog",
                "java.lang.String:[Ljava.lang.String;", "message:options", "", "void"),
            173);
        confirmFailLogPoint = factory.makeSJP(
            "method-call",
            factory.makeMethodSig("89", "i", "com.xiaomi.jr.common.utils.MifiLog",
                "java.lang.String:[Ljava.lang.String;", "message:options", "", "void"),
            180);
        onResumeLogPoint = factory.makeSJP(
            "method-call",
            factory.makeMethodSig("89", "i", "com.xiaomi.jr.common.utils.MifiLog",
                "java.lang.String:[Ljava.lang.String;", "message:options", "", "void"),
            230);
        onDestroyLogPoint = factory.makeSJP(
            "method-call",
            factory.makeMethodSig("89", "i", "com.xiaomi.jr.common.utils.MifiLog",
                "java.lang.String:[Ljava.lang.String;", "message:options", "", "void"),
            283);
        finishExecutionPoint = factory.makeSJP("method-execution",
            factory.makeMethodSig("1", "finish", "com.xiaomi.jr.guard.GuardActivity", "", "", "", "void"),
            295);
        startGuardLogPoint = factory.makeSJP(
            "method-call",
            factory.makeMethodSig("89", "d", "com.xiaomi.jr.common.utils.MifiLog",
                "java.lang.String:[Ljava.lang.String;", "message:options", "", "void"),
            484);
        activityResultLogPoint = factory.makeSJP(
            "method-call",
            factory.makeMethodSig("89", "d", "com.xiaomi.jr.common.utils.MifiLog",
                "java.lang.String:[Ljava.lang.String;", "message:options", "", "void"),
            499);
    }

    @Override
    public void onFingerprintRequest() {
        // Opens the credential check only while the holder is disabled and marks it enabled first,
        // so a second request before handleConfirmResult clears the flag is ignored.
        if (!LockStateHolder.getInstance().getEnabled()) {
            LockStateHolder.getInstance().setEnabled(true);
            confirmCredentialsOnGuardFail();
        }
    }

    @Override
    public void onCancelPressed() {
        // Cancel on the guard screen counts as a pass, going through clearGuardAndFinish.
        clearGuardAndFinish();
    }

    /**
     * set current activity's result as RESULT_CANCELED
     */
    public void setCanceledResult() {
        setResult(Activity.RESULT_CANCELED, null);
    }

    /**
     * set current activity's result like below:
     * <pre>
     * Intent resultIntent = new Intent();
     * resultIntent.putExtra(GuardActivity.RESULT_SUCCESS_KEY, true);
     * setResult(Activity.RESULT_OK, resultIntent);
     * </pre>
     */
    public void setSuccessResult() {
        Intent resultIntent = new Intent();
        resultIntent.putExtra(RESULT_SUCCESS_KEY, true);
        setResult(Activity.RESULT_OK, resultIntent);
    }

    @Override
    public void onCancelled() {
        // Dismisses the prompt and reports success; unlike clearGuardAndFinish it leaves the
        // wrong-attempt counters as they are.
        dismissFingerprintPrompt();
        setSuccessResult();
        finish();
    }

    /**
     * Zeroes the pattern and fingerprint wrong-attempt counters before reporting success, so the
     * next guard starts with no recorded failures.
     */
    private void clearGuardAndFinish() {
        LockPatternUtils.setWrongAttemptCount(this,0);
        FingerprintAttemptStore.setWrongAttempts(this,0);
        setSuccessResult();
        finish();
    }

    @Override
    public void showLockPatternFragment() {
        replaceFragment(lockPatternFragment);
    }

    @Override
    public void onErrorCode(int errorCode) {
        // Does nothing when ActivityChecker reports this activity is not alive.
        if (!ActivityChecker.isAlive(this)) {
            return;
        }

        // If dialog was shown by this host, re-use it. Otherwise, show new one.
        if (fingerprintDialog == null || fingerprintDialog.getHostActivity() != this) {
            dismissFingerprintPrompt();
            fingerprintDialog = new FingerprintPromptDialog();
            // Not cancelable, so only the buttons close it; both listeners stop listening, dismiss
            // the prompt and turn fingerprint input back on, and only cancel is tracked as an
            // unlock cancel.
            fingerprintDialog.setCancelable(false);
            fingerprintDialog.setConfirmListener(
                v -> {
                    cancelFingerprintListening();

                    dismissFingerprintPrompt();
                    setFingerprintEnabled(true);
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            );
            fingerprintDialog.setCancelListener(
                v -> {
                    cancelFingerprintListening();
                    UnlockTracker.trackUnlock("fingerprint", "cancel");
                    dismissFingerprintPrompt();
                    setFingerprintEnabled(true);
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            );
        }

        // errorCode is a string resource id shown as the message next to the red icon; a reused
        // dialog already on screen picks up the new text through these setters because show
        // ignores it.
        fingerprintDialog.setIconResource(R.drawable.fingerprint_red);
        fingerprintDialog.setMessageResource(errorCode);
        fingerprintDialog.show(this);

        // Fingerprint input on the fragment stays off until a prompt button turns it back on.
        setFingerprintEnabled(false);
    }

    @Override
    public void finish() {
        // Built before super.finish so the finally block can hand it to SideBarAspect even if the
        // body throws.
        JoinPoint finishJoinPoint = Factory.makeJP(finishExecutionPoint, this, this);
        try {
            super.finish();
            // A finish triggered by onCreate's replacement must not null out the field, which
            // onCreate assigns to the new instance right after this returns.
            if (!replacing) {
                currentInstance = null;
            }
            replacing = false;
            GuardManager.getInstance().resetGuardShown();
        } finally {
            SideBarAspect.aspectOf().afterFinishActivity(finishJoinPoint);
        }
    }

    /**
     * Null-safe; clearing the field makes the next onErrorCode build a fresh dialog.
     */
    public void dismissFingerprintPrompt() {
        if (fingerprintDialog != null) {
            DialogManager.dismiss(fingerprintDialog);
            fingerprintDialog = null;
        }
    }

    public Bundle buildArguments() {
        // Any scene SceneConstants does not support falls back to "app".
        String realGuardScene = SceneConstants.isSupportedScene(scene) ? scene : "app";
        Bundle bundle = new Bundle();
        bundle.putString("pattern_scene", realGuardScene);
        bundle.putInt(REQUEST_CODE_KEY, requestCode);
        return bundle;
    }

    /**
     * Fingerprint active and pattern enabled gives BothPatternAndFingerMode, exactly one of them
     * gives its single mode, neither gives None; for example switch off and pattern on yields
     * LockPatternMod. Both checks use the current scene.
     */
    private LockStateHolder.UnlockMode resolveMode() {
        LockStateHolder.UnlockMode target = LockStateHolder.UnlockMode.None;
        if (FingerprintSwitch.isActive(this, scene) &&
            PatternPasswordSettings.isPatternEnabled(this, scene)) {
            target = LockStateHolder.UnlockMode.BothPatternAndFingerMode;
        } else if (FingerprintSwitch.isActive(this, scene)) {
            target = LockStateHolder.UnlockMode.FingerPrintMode;
        } else if (PatternPasswordSettings.isPatternEnabled(this, scene)) {
            target = LockStateHolder.UnlockMode.LockPatternMod;
        }
        return target;
    }

    @TargetApi(Build.VERSION_CODES.M)
    private void startFingerprintVerify() {
        // The prompt is shown only where the authenticator reports support, but authenticate runs
        // either way; results come back through a FingerprintAuthCallback built on this activity.
        if (FingerprintAuthenticator.isSupported()) {
            onErrorCode(R.string.fingerprint_verify_prompt);
        }

        FingerprintAuthenticator
            .getInstance(this)
            .authenticate(new FingerprintAuthCallback(this));
    }

    @Override
    public void onBackPressed() {
        // The card folder scene is started for a result, so back cancels and finishes; other
        // scenes only send the task to the back and leave the guard in place.
        GuardManager.getInstance().resetGuardShown();
        if ("card_folder".equals(scene)) {
            setCanceledResult();
            finish();
        } else {
            moveTaskToBack(true);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        try {
            // A second guard replaces the first: replacing is raised so the old instance's finish
            // keeps currentInstance, which is then pointed at this one.
            if (currentInstance != null) {
                replacing = true;
                currentInstance.finish();
            }
            currentInstance = this;

            // Scene and request code are read first because resolveMode, the theme and the display
            // mode below all depend on the scene.
            scene = getIntent().getStringExtra("pattern_scene");
            requestCode = getIntent().getIntExtra(REQUEST_CODE_KEY, DEFAULT_REQUEST_CODE);
            currentMode = resolveMode();

            String message = "onCreate GuardScene = " + scene;
            String[] options = new String[0];
            JoinPoint joinPoint = Factory.makeJP(onCreateLogPoint, this, null, message, options);
            MifiLogAspect aspect = MifiLogAspect.aspectOf();
            Object[] args = {this, message, options, joinPoint};
            aspect.aroundCallAutoTaggedMifiLog(new CreateLogClosure(args).linkClosureAndJoinPoint(4096));

            // The theme must be set before super.onCreate for it to apply to this window.
            setTheme("card_folder".equals(scene) ?
                R.style.Mifi_Theme_Light : R.style.ThemeGuard);

            super.onCreate(savedInstanceState);

            ActivityUtils.configure(this, true);
            setDisplayMode("card_folder".equals(scene) ? 2 : 1);

            setContentView(R.layout.guard_activity);
            // Cleared before any fragment is shown so the first onFingerprintRequest can open the
            // credential check.
            LockStateHolder.getInstance().setEnabled(false);

            applyMode(currentMode);

            // After recreation the fragment manager may restore a prompt this instance never built
            // and cannot reach through fingerprintDialog, which is still null here.
            if (savedInstanceState != null) {
                // First remove FingerprintDialog
                dismissStalePrompt(getSupportFragmentManager());
            }

            ActionBar actionBar = getActionBar();
            if (actionBar != null) {
                configureActionBar(actionBar, false);
                // A transparent bar with an empty title leaves only the guard layout visible.
                actionBar.setBackgroundColor(getResources().getColor(android.R.color.transparent));
            }
            setTitle("");
        } catch (Throwable throwable) {
            throw rethrow(throwable);
        }
    }

    @Override
    protected void onDestroy() {
        try {
            String message = "onDestroy: " + this;
            String[] options = new String[0];
            JoinPoint joinPoint = Factory.makeJP(onDestroyLogPoint, this, null, message, options);
            MifiLogAspect aspect = MifiLogAspect.aspectOf();
            Object[] args = {this, message, options, joinPoint};
            aspect.aroundCallAutoTaggedMifiLog(new DestroyLogClosure(args).linkClosureAndJoinPoint(4096));

            super.onDestroy();

            // Callbacks are detached so the fragments stop calling into this destroyed activity.
            if (fingerPrintFragment != null) {
                fingerPrintFragment.setCallback(null);
            }
            if (lockPatternFragment != null) {
                lockPatternFragment.setCallback(null);
            }
        } catch (Throwable throwable) {
            throw rethrow(throwable);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();

        GuardManager.getInstance().resetGuardShown();
        // A fingerprint check posted by onResume must not fire after the activity is paused.
        GuardManager.getInstance().getHandler().removeCallbacks(fingerprintCheckTask);
    }

    @Override
    protected void onResume() {
        try {
            String message = "onResume: " + this;
            String[] options = new String[0];
            JoinPoint joinPoint = Factory.makeJP(onResumeLogPoint, this, null, message, options);
            MifiLogAspect aspect = MifiLogAspect.aspectOf();
            Object[] args = {this, message, options, joinPoint};
            aspect.aroundCallAutoTaggedMifiLog(new ActivityResumeLogClosure(args).linkClosureAndJoinPoint(4096));

            super.onResume();

            // Both fragments get the fresh mode even when it equals currentMode.
            LockStateHolder.UnlockMode target = resolveMode();
            if (fingerPrintFragment != null) {
                fingerPrintFragment.setUnlockMode(target);
            }
            if (lockPatternFragment != null) {
                lockPatternFragment.setUnlockMode(target);
            }

            if (target != currentMode) {  //Mode has changed
                currentMode = target;
                switch (currentMode) {
                    // No unlock method is left, so the active fragment is deactivated and the
                    // guard closes without setting a result here.
                    case None:
                        if (currentFragment != null) {
                            currentFragment.setActive(false);
                        }
                        //guard can be disable immediately, finish the guard
                        finish();
                        break;
                    default:  //Fall to redisplay the new mode;
                        // Any other mode swaps in the fragment for the new mode through applyMode.
                        applyMode(currentMode);
                        break;
                }
            }

            // Verification is scheduled only when fingerprint is on for the scene, the mode
            // includes fingerprint and AccountManager reports the account available; it runs on
            // GuardManager's handler, and onPause removes it if it has not yet run.
            if (FingerprintSwitch.isActive(getApplicationContext(), scene)
                && (currentMode == LockStateHolder.UnlockMode.FingerPrintMode ||
                currentMode == LockStateHolder.UnlockMode.BothPatternAndFingerMode)
                && AccountManager.getInstance().isAvailable()) {
                // trigger auth status check if fingerprint verify is on
                GuardManager.getInstance().getHandler()
                    .postDelayed(fingerprintCheckTask, 200);
            }
        } catch (Throwable throwable) {
            throw rethrow(throwable);
        }
    }

    private void applyMode(LockStateHolder.UnlockMode mode) {
        // FingerPrintMode shows the fingerprint fragment; LockPatternMod and
        // BothPatternAndFingerMode show the pattern fragment, the latter also creating the
        // fingerprint one; None shows nothing. Fragments are created lazily and kept, and each
        // existing one is re-attached to this callback with the new mode.
        GuardBaseFragment toShow = null;
        switch (mode) {
            case FingerPrintMode:
                if (fingerPrintFragment == null) {
                    fingerPrintFragment = new GuardFingerPrintFragment();
                }
                toShow = fingerPrintFragment;
                break;
            case LockPatternMod:
                if (lockPatternFragment == null) {
                    lockPatternFragment = new GuardLockPatternFragment();
                }
                toShow = lockPatternFragment;
                break;
            case BothPatternAndFingerMode:
                if (fingerPrintFragment == null) {
                    fingerPrintFragment = new GuardFingerPrintFragment();
                }
                if (lockPatternFragment == null) {
                    lockPatternFragment = new GuardLockPatternFragment();
                }
                toShow = lockPatternFragment;
                break;
            default:
                break;
        }

        if (fingerPrintFragment != null) {
            fingerPrintFragment.setCallback(this);
            fingerPrintFragment.setUnlockMode(mode);
        }
        if (lockPatternFragment != null) {
            lockPatternFragment.setCallback(this);
            lockPatternFragment.setUnlockMode(mode);
        }
        replaceFragment(toShow);
    }

    /**
     * Acts only when the fingerprint fragment is the one on screen; in pattern modes the call does
     * nothing.
     */
    private void setFingerprintEnabled(boolean enabled) {
        if (currentFragment instanceof GuardFingerPrintFragment) {
            ((GuardFingerPrintFragment) currentFragment).setFingerprintEnabled(enabled);
        }
    }

    /**
     * Skips when the fingerprint fragment asks to, and re-checks the switch because it is read
     * again after the 200 ms delay.
     */
    private final Runnable fingerprintCheckTask = () -> {
        if (currentFragment instanceof GuardFingerPrintFragment
            && ((GuardFingerPrintFragment) currentFragment).shouldSkipVerify()) {
            return;
        }
        if (FingerprintSwitch.isActive(getApplicationContext(), scene)) {
            startFingerprintVerify();
        }
    };

    @Override
    public void onResultCode(int resultCode) {
        // Every result code closes the prompt; code 7 also asks for the credential check and
        // restarts fingerprint on the fingerprint fragment when it is on screen.
        dismissFingerprintPrompt();

        if (resultCode == 7) {
            onFingerprintRequest();
            if (currentFragment instanceof GuardFingerPrintFragment) {
                ((GuardFingerPrintFragment) currentFragment).restartFingerprint();
            }
        }
    }

    @Override
    public void onFingerprintRetry() {
        // Restarts verification and turns fragment input off until a prompt button turns it back
        // on.
        startFingerprintVerify();
        setFingerprintEnabled(false);
    }

    private void handleConfirmResult(VerifyResult state) {
        try {
            String message = "confirmCredentialsOnGuardFail: return from  ConfirmCredentials.confirmCredentials" + this;
            String[] options = new String[0];
            JoinPoint joinPoint = Factory.makeJP(confirmFailLogPoint, this, null, message, options);
            MifiLogAspect aspect = MifiLogAspect.aspectOf();
            Object[] args = {this, message, options, joinPoint};
            aspect.aroundCallAutoTaggedMifiLog(new ConfirmFailLogClosure(args).linkClosureAndJoinPoint(4096));
            // The fragment is reset whatever the outcome.
            if (currentFragment != null) {
                currentFragment.reset();
            }

            if (state == VerifyResult.PASS) {
                UnlockTracker.trackUnlock("system", "succeed");
                // A pass resets the guard state, reports success and closes the screen.
                GuardUtils.resetGuardState(this);
                setSuccessResult();
                finish();
            } else {
                // Non-pass results are tracked as "cancel" or "failed"; for example REJECT is
                // recorded as "failed".
                UnlockTracker.trackUnlock("system",
                    (state == VerifyResult.CANCEL)
                        ? "cancel"
                        : "failed");
                // In BothPatternAndFingerMode the guard stays so the pattern can still be drawn;
                // other modes close or move back, as on back press.
                if (currentMode != LockStateHolder.UnlockMode.BothPatternAndFingerMode) {
                    if ("card_folder".equals(scene)) {
                        setCanceledResult();
                        finish();
                    } else { //other case, back to the home application
                        moveTaskToBack(true);
                    }
                }
            }
            // Cleared after each result so a later onFingerprintRequest can start another check.
            LockStateHolder.getInstance().setEnabled(false);
        } catch (Throwable throwable) {
            throw rethrow(throwable);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable final Intent data) {
        try {
            super.onActivityResult(requestCode, resultCode, data);

            if (requestCode == REQUEST_CODE_CONFIRM_CREDENTIALS) {
                String message = "confirmCredentials callback called, in activity's onActivityResult. " + GuardActivity.this;
                String[] options = new String[0];
                JoinPoint joinPoint = Factory.makeJP(activityResultLogPoint, this, null, message, options);
                MifiLogAspect aspect = MifiLogAspect.aspectOf();
                Object[] args = {this, message, options, joinPoint};
                aspect.aroundCallAutoTaggedMifiLog(new ActivityResultLogClosure(args).linkClosureAndJoinPoint(4096));

                // RESULT_OK maps to PASS, RESULT_CANCELED to CANCEL and any other code, such as
                // RESULT_FIRST_USER, to REJECT.
                VerifyResult state = (resultCode == Activity.RESULT_OK)
                    ? VerifyResult.PASS
                    : (resultCode ==  Activity.RESULT_CANCELED)
                    ? VerifyResult.CANCEL
                    : VerifyResult.REJECT;
                handleConfirmResult(state);
                // The guard manager is unlocked for any outcome of this request code, after
                // handleConfirmResult has run.
                GuardManager.getInstance().setLocked(false);
            }
        } catch (Throwable throwable) {
            throw rethrow(throwable);
        }
    }

    @Override
    public void onAuthenticationHelp(int helpMsgId, CharSequence helpString) {
        // Only help id 1011 is acted on; every other help message is ignored.
        if (1011 == helpMsgId) {
            // Can't listen anymore, stop it
            cancelFingerprintListening();
            UnlockTracker.trackUnlock("fingerprint", "cancel");
            dismissFingerprintPrompt();
        }
    }

    private void replaceFragment(GuardBaseFragment fragment) {
        // The previous fragment is deactivated even when fragment is null, so applyMode with None
        // leaves the old view in place but inactive.
        if (currentFragment != null) {
            currentFragment.setActive(false);
        }

        if (fragment == null) {
            return;
        }

        // commit is asynchronous, so currentFragment and setActive(true) change before the
        // transaction itself executes.
        getSupportFragmentManager()
            .beginTransaction()
            .replace(R.id.main_content, fragment)
            .commit();
        currentFragment = fragment;
        fragment.setActive(true);
    }

    private void dismissStalePrompt(FragmentManager fragmentManager) {
        Fragment dialog = fragmentManager.findFragmentByTag(FingerprintPromptDialog
            .DIALOG_TAG);
        if (dialog instanceof FingerprintPromptDialog) {
            FingerprintPromptDialog fingerprintDialog = (FingerprintPromptDialog) dialog;
            fingerprintDialog.dismissAllowingStateLoss();
            cancelFingerprintListening();
        }
    }

    /**
     * Only the card folder scene is started for a result; other scenes use startActivity, so
     * requestCode travels only as an extra and no result reaches the caller.
     */
    public static void start(android.app.Activity srcActivity, String guardScene, int requestCode) {
        try {
            Intent intent = new Intent(srcActivity, GuardActivity.class);
            intent.putExtra("pattern_scene", guardScene);
            intent.putExtra(REQUEST_CODE_KEY, requestCode);
            String message = "startGuardActivity GuardScene = " + guardScene;
            String[] options = new String[0];
            JoinPoint joinPoint = Factory.makeJP(startGuardLogPoint, null, null, message, options);
            MifiLogAspect aspect = MifiLogAspect.aspectOf();
            Object[] args = {message, options, joinPoint};
            aspect.aroundCallAutoTaggedMifiLog(new GuardStaticLogClosure(args).linkClosureAndJoinPoint(0));
            if ("card_folder".equals(guardScene)) {
                srcActivity.startActivityForResult(intent, requestCode);
            } else {
                srcActivity.startActivity(intent);
            }
        } catch (Throwable throwable) {
            throw rethrow(throwable);
        }
    }

    // Bodies of the MifiLog calls that MifiLogAspect runs through the log closures; each logs at
    // the level its join point's MifiLog signature names (static init above), whatever its name says.
    static final void logDebugFromActivity(GuardActivity guardActivity, String message, String[] options, JoinPoint joinPoint) {
        MifiLog.d(message, options);
    }

    static final void logDebugOnFinish(GuardActivity guardActivity, String message, String[] options, JoinPoint joinPoint) {
        MifiLog.d(message, options);
    }

    static final void logInfoFromActivity(GuardActivity guardActivity, String message, String[] options, JoinPoint joinPoint) {
        MifiLog.i(message, options);
    }

    static final void logInfoFromCallback(GuardActivity guardActivity, String message, String[] options, JoinPoint joinPoint) {
        MifiLog.i(message, options);
    }

    static final void logDebugOnResume(GuardActivity guardActivity, String message, String[] options, JoinPoint joinPoint) {
        MifiLog.i(message, options);
    }

    static final void logDebugOnDestroy(GuardActivity guardActivity, String message, String[] options, JoinPoint joinPoint) {
        MifiLog.i(message, options);
    }

    static final void logInfoStatic(String message, String[] options, JoinPoint joinPoint) {
        MifiLog.d(message, options);
    }

    // Rethrows any throwable without declaring it.
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // The unchecked cast lets the throwable escape as T, which call sites infer as an
        // unchecked type; the method never returns, and its RuntimeException return type lets
        // callers write throw rethrow(...).
        throw (T) thrown;
    }
}
