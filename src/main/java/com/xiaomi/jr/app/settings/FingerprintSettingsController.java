/*
 * Runs a fingerprint check before a settings switch changes, then applies or rejects the change.
 * authenticate shows the prompt dialog through onErrorCode and starts FingerprintAuthenticator
 * with a FingerprintAuthCallback that wraps this controller. The listener methods then close the
 * prompt and either flip the switches and store them through FingerprintSwitch (onCancelled), show
 * a failure toast (onResultCode), or just stop (help id 1011). setSwitches must be called first so
 * the callbacks know which preference is being toggled. resumeAuthentication schedules
 * authenticate again 200 ms later on the handler, and cancelPendingDismiss removes that pending
 * run.
 */
package com.xiaomi.jr.app.settings;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.os.Handler;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.preference.SwitchPreferenceCompat;

import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.xiaomi.jr.app.R;
import com.xiaomi.jr.common.app.ActivityChecker;
import com.xiaomi.jr.common.utils.BuildFlags;
import com.xiaomi.jr.common.utils.Utils;
import com.xiaomi.jr.guard.FingerprintAuthCallback;
import com.xiaomi.jr.guard.FingerprintListener;
import com.xiaomi.jr.guard.FingerprintPromptDialog;
import com.xiaomi.jr.guard.UnlockTracker;
import com.xiaomi.jr.guard.fingerprint.FingerprintAuthenticator;
import com.xiaomi.jr.guard.fingerprint.FingerprintSwitch;

import java.lang.ref.WeakReference;
import java.util.List;

public class FingerprintSettingsController implements FingerprintListener {
    private final Handler handler = new Handler();
    /**
     * Running this calls authenticate, so posting it restarts authentication; it does not dismiss
     * anything.
     */
    private final Runnable dismissRunnable = this::authenticate;
    /**
     * Held weakly so the controller does not keep the activity alive; getContext returns null once
     * the activity is collected.
     */
    private WeakReference<Activity> activityRef;
    private FingerprintPromptDialog promptDialog;
    private MasterSwitchPreference masterSwitch;
    private SwitchPreferenceCompat switchPreference;

    public FingerprintSettingsController(Activity activity) {
        activityRef = new WeakReference<>(activity);
    }

    public void cancelAuthentication() {
        FingerprintAuthenticator.getInstance(getContext()).cancelAuthentication();
    }

    private Context getContext() {
        Activity activity = activityRef.get();
        return activity != null ? activity.getApplicationContext() : null;
    }

    /**
     * master may be null, and then only pref is toggled and stored under the key "app"; pref is
     * the switch whose change is being authenticated.
     */
    public void setSwitches(MasterSwitchPreference master, SwitchPreferenceCompat pref) {
        masterSwitch = master;
        switchPreference = pref;
    }

    public SwitchPreferenceCompat getSwitchPreference() {
        return switchPreference;
    }

    public boolean isPromptShowing() {
        return promptDialog != null && promptDialog.isShown();
    }

    public void cancelPendingDismiss() {
        handler.removeCallbacks(dismissRunnable);
    }

    @TargetApi(23)
    public void authenticate() {
        // The prompt is shown only when fingerprint is supported, but authentication is started
        // either way.
        if (FingerprintAuthenticator.isSupported()) {
            onErrorCode(R.string.fingerprint_verify_prompt);
        }
        FingerprintAuthenticator.getInstance(getContext()).authenticate(new FingerprintAuthCallback(this));
    }

    @Override
    public void onCancelled() {
        dismissPrompt();
        // Example with no master: pref is checked, so newChecked is false; it is unchecked, the
        // "disable success" toast shows, and "app" is stored as false.
        if (masterSwitch == null || switchPreference == null) {
            if (switchPreference != null) {
                boolean newChecked = !switchPreference.isChecked();
                switchPreference.setChecked(newChecked);
                Utils.showToast(getContext(), newChecked ? R.string.enable_fingerprint_success : R.string.disable_fingerprint_success, 0);
                FingerprintSwitch.setEnabled(getContext(), "app", newChecked);
            }
        } else {
            boolean newChecked = !switchPreference.isChecked();
            // Toggling the master copies the new value to every visible child and stores each
            // under its own key; the master's own state is not stored here.
            if (masterSwitch.isMasterSwitch(switchPreference)) {
                switchPreference.setChecked(newChecked);
                final List<SwitchPreferenceCompat> listItems = masterSwitch.getVisibleSwitches();
                for (int i = 0; i < listItems.size(); i++) {
                    SwitchPreferenceCompat itemPref = listItems.get(i);
                    itemPref.setChecked(newChecked);
                    FingerprintSwitch.setEnabled(getContext(), itemPref.getKey(), newChecked);
                }
            } else {
                masterSwitch.setPreferenceChecked(switchPreference.getKey(), newChecked);
                FingerprintSwitch.setEnabled(getContext(), switchPreference.getKey(), newChecked);
            }
            Utils.showToast(getContext(), newChecked ? R.string.enable_fingerprint_success : R.string.disable_fingerprint_success, 0);
        }
    }

    @Override
    public void onAuthenticationHelp(int helpMsgId, CharSequence helpString) {
        // Only help id 1011 is handled, the same way as the dialog's cancel button; other help
        // messages are ignored.
        if (1011 == helpMsgId) {
            cancelAuthentication();
            UnlockTracker.trackUnlock("fingerprint", "cancel");
            dismissPrompt();
        }
    }

    @Override
    public void onErrorCode(final int state) {
        // If the activity is gone, no prompt is shown.
        if (!ActivityChecker.isActivityAlive(activityRef.get())) {
            return;
        }
        // A dialog is made again when none exists or when it belongs to another activity, and the
        // old one is closed first; otherwise only its message is updated.
        if (promptDialog == null || promptDialog.getHostActivity() != activityRef.get()) {
            dismissPrompt();
            promptDialog = new FingerprintPromptDialog();
            promptDialog.setCancelable(false);
            promptDialog.setCancelListener(v -> {
                UnlockTracker.trackUnlock("fingerprint", "cancel");
                cancelAuthentication();

                dismissPrompt();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            });
        }
        promptDialog.setIconResource(R.drawable.fingerprint_gray);
        promptDialog.setMessageResource(state);
        promptDialog.show(activityRef.get());
    }

    @Override
    public void onResultCode(int resultCode) {
        dismissPrompt();
        // The checked state is still unchanged on failure, so an unchecked switch means enabling
        // was tried; a null preference gives the "disable fail" text.
        Utils.showToast(getContext(), switchPreference != null && !switchPreference.isChecked() ?
                R.string.enable_fingerprint_fail : R.string.disable_fingerprint_fail, 0);
    }

    public void resumeAuthentication(FragmentActivity fragmentActivity) {
        // If this controller's prompt is still up, it only restarts authentication. Otherwise a
        // prompt fragment still in the FragmentManager under "fingerprint_prompt" is closed and
        // authentication is restarted, but only if a fingerprint is enrolled.
        if (isPromptShowing()) {
            handler.postDelayed(dismissRunnable, 200);
        } else {
            Fragment fragment = fragmentActivity.getSupportFragmentManager().findFragmentByTag("fingerprint_prompt");
            boolean isShowPrompt = fragment instanceof FingerprintPromptDialog;
            boolean isEnrolledFp = FingerprintAuthenticator.getInstance(getContext()).hasEnrolled();
            if (isShowPrompt && isEnrolledFp) {
                ((FingerprintPromptDialog) fragment).dismissAllowingStateLoss();
                cancelAuthentication();
                // Start authentication later
                handler.postDelayed(dismissRunnable, 200);
            }
        }
    }

    public void dismissPrompt() {
        if (promptDialog != null) {
            // An IllegalStateException from dismissing is only logged, so promptDialog is always
            // set back to null.
            try {
                promptDialog.dismissAllowingStateLoss();
            } catch (IllegalStateException e) {
                BuildFlags.debugLog("IllegalStateException", e.getMessage());
            }
            promptDialog = null;
        }
    }

}
