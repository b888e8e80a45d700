/*
 * Lock pattern (gesture) settings: a master switch over the scenes "app" and "card_folder", a
 * switch for showing the gesture track, and an entry to change the pattern. All of it is rebound
 * from stored settings on each resume. Turning a scene on starts pattern creation when no scene
 * has a pattern yet; otherwise it enables the stored flags directly. Turning one off needs the
 * pattern confirmed, or account credentials once wrong attempts are exceeded. Confirmation and
 * credential results pass through onActivityResult and handleVerifyResult. The credentials
 * callback is logged through MifiLogAspect with a join point built once in a static initializer.
 */
package com.xiaomi.jr.app.settings;

import android.content.Intent;
import android.os.Bundle;

import androidx.preference.Preference;
import androidx.preference.SwitchPreferenceCompat;

import com.xiaomi.jr.account.verify.VerifyResult;
import com.xiaomi.jr.app.R;
import com.xiaomi.jr.card.securestore.CardFolderGuardManager;
import com.xiaomi.jr.common.utils.MifiLog;
import com.xiaomi.jr.common.utils.MifiLogAspect;
import com.xiaomi.jr.guard.GuardManager;
import com.xiaomi.jr.guard.GuardUtils;
import com.xiaomi.jr.guard.UnlockTracker;
import com.xiaomi.jr.guard.lockpattern.ChooseLockPatternActivity;
import com.xiaomi.jr.guard.lockpattern.ConfirmLockPatternActivity;
import com.xiaomi.jr.guard.lockpattern.LockPatternUtils;
import com.xiaomi.jr.guard.lockpattern.PatternPasswordSettings;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

public class LockPatternSettingFragment extends BasePreferenceFragment {
    /**
     * A passing result for code 1 or code 2 leads on to a credentials check. Code 3 carries the
     * credentials result itself.
     */
    private static final int REQUEST_CONFIRM_PATTERN = 1;
    private static final int REQUEST_CONFIRM_CHANGE = 2;
    private static final int REQUEST_CONFIRM_CREDENTIALS = 3;

    private static final Map<String, Integer> CLICK_STAT_IDS= new HashMap<>();
    private static final Map<String, Integer> EXPOSE_STAT_IDS = new HashMap<>();

    static {
        CLICK_STAT_IDS.put("switch_preference_master_key", R.string.stat_event_lock_pattern_preference_all_click);
        CLICK_STAT_IDS.put("app", R.string.stat_event_lock_pattern_preference_app_click);
        CLICK_STAT_IDS.put("card_folder", R.string.stat_event_lock_pattern_preference_card_folder_click);

        EXPOSE_STAT_IDS.put("switch_preference_master_key", R.string.stat_event_lock_pattern_preference_all);
        EXPOSE_STAT_IDS.put("app", R.string.stat_event_lock_pattern_preference_app);
        EXPOSE_STAT_IDS.put("card_folder", R.string.stat_event_lock_pattern_preference_card_folder);
    }

    SwitchPreferenceCompat gestureTrackPreference;
    Preference changePatternPreference;
    private MasterSwitchPreference gestureMasterSwitch;

    @Override
    public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
        setPreferencesFromResource(R.xml.preference_lockpattern_setting, rootKey);

        gestureTrackPreference = findPreference("show_gesture_track");
        changePatternPreference = findPreference("change_lock_pattern");
        gestureMasterSwitch = findPreference("master_switch_gesture");
    }

    @Override
    public void onResume() {
        super.onResume();
        bindPreferences();
    }

    private void bindPreferences() {
        // Read once and reused. The track switch and the change entry show only while at least one
        // scene has a pattern.
        boolean isAppPatternEnabled = PatternPasswordSettings.isPatternEnabled(getContext(), "app");
        boolean isCardFolderPatternEnabled = PatternPasswordSettings.isPatternEnabled(getContext(), "card_folder");
        if (null != gestureMasterSwitch) {
            gestureMasterSwitch.setOnPreferenceChangeListener((preference, newValue) -> onPreferenceChange(preference, newValue));
            gestureMasterSwitch.setPreferenceChecked("app", isAppPatternEnabled);
            boolean isCardFolderAccessible = CardFolderGuardManager.isCardFolderAccessible(getContext());
            gestureMasterSwitch.setPreferenceVisible("card_folder",
                    isCardFolderAccessible);
            gestureMasterSwitch.setPreferenceChecked("card_folder",
                    isCardFolderPatternEnabled);
        }
        if (null != gestureTrackPreference) {
            gestureTrackPreference.setVisible(isAppPatternEnabled || isCardFolderPatternEnabled);
            // Checked means the track is shown, so the stored stealthy flag is the inverse:
            // stealthy mode on leaves the switch unchecked.
            gestureTrackPreference.setChecked(!LockPatternUtils.isStealthyModeEnabled(getContext()));
            gestureTrackPreference.setOnPreferenceChangeListener((preference, newValue) -> {
                // Returning true, unlike the scene switches, lets the framework apply the new
                // checked state.
                LockPatternUtils.setStealthyModeEnabled(getContext(), !(boolean) newValue);
                return true;
            });

        }

        if (null != changePatternPreference) {
            changePatternPreference.setVisible(isAppPatternEnabled || isCardFolderPatternEnabled);
            changePatternPreference.setOnPreferenceClickListener(preference -> {
                launchConfirmChange();
                return true;
            });
        }
    }

    private boolean onPreferenceChange(Preference preference, Object newValue) {
        boolean isChecked = (boolean) newValue;
        String scene = preference.getKey();
        if (isChecked) {
            // When no scene has a pattern yet, turning on any switch only opens pattern creation
            // for that scene. The switch itself is not changed here, and the next onResume rereads
            // the stored flags.
            if (!PatternPasswordSettings.isAnyPatternEnabled(getContext())) {
                Intent intent = new Intent(getActivity(), ChooseLockPatternActivity.class);
                intent.putExtra("pattern_type", 1);
                intent.putExtra("pattern_scene", scene);
                startActivity(intent);
            } else {
                // Turning on the master switch enables each switch that getVisibleSwitches
                // returns, both in the UI and in storage. Turning on a single scene touches only
                // that key.
                if (gestureMasterSwitch.isMasterSwitch(preference)) {
                    List<SwitchPreferenceCompat> visibleSwitchPreference = gestureMasterSwitch.getVisibleSwitches();
                    for (int i = 0; i < visibleSwitchPreference.size(); i++) {
                        String key = visibleSwitchPreference.get(i).getKey();
                        gestureMasterSwitch.setPreferenceChecked(key, true);
                        PatternPasswordSettings.setPatternEnabled(getContext(), key, true);
                    }

                } else {
                    gestureMasterSwitch.setPreferenceChecked(scene, true);
                    PatternPasswordSettings.setPatternEnabled(getContext(), scene, true);
                }
            }
        } else {
            // The off path changes nothing directly. A passing confirmation leads to
            // verifyCredentials, and a PASS there to GuardUtils.resetGuardState.
            launchConfirmPattern(scene);
        }
        Map<String, String> params = new HashMap<>();
        // This records the requested state, not the switch's current one.
        params.put("isChecked", String.valueOf(newValue));
        reportStat(CLICK_STAT_IDS.get(preference.getKey()), params, EXPOSE_STAT_IDS.get(preference.getKey()));
        return false;
    }

    @Override
    public boolean onPreferenceClick(Preference preference) {
        return false;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // -1 is Activity.RESULT_OK. The confirm screen must also return data with "result" equal
        // to 1; a missing extra reads as 0 and counts as a fail.
        if (-1 == resultCode && (REQUEST_CONFIRM_PATTERN == requestCode || REQUEST_CONFIRM_CHANGE == requestCode) && null != data) {
            boolean pass = data.getIntExtra("result", 0) == 1;
            if (pass) {
                verifyCredentials();
            }
        }
        // Handled whether or not data is present. resultCode 0 (RESULT_CANCELED) maps to CANCEL,
        // -1 (RESULT_OK) maps to PASS, and any other code maps to REJECT.
        if (REQUEST_CONFIRM_CREDENTIALS == requestCode) {
            MifiLogAspect.proceedCall(new LockPatternSettingInvoker(MifiLogAspect.callState(credentialsLogPoint, this, "confirmCredentials callback called, in activity's onActivityResult. " + this)), 4096);
            handleVerifyResult(0 ==  resultCode ? VerifyResult.CANCEL
                    : (-1 ==  resultCode ? VerifyResult.PASS : VerifyResult.REJECT));

            //恢复锁屏标记
            GuardManager.getInstance().setLocked(false);
        }
    }

    private void launchConfirmPattern(String scene) {
        // Once wrong attempts are exceeded, pattern entry is skipped and account credentials are
        // asked for directly. launchConfirmChange follows the same rule.
        if (LockPatternUtils.isWrongAttemptsExceeded(getContext())) {
            verifyCredentials();
        } else {
            Intent intent = new Intent(getActivity(), ConfirmLockPatternActivity.class);
            intent.putExtra("pattern_type", 2);
            intent.putExtra("pattern_scene", scene);
            startActivityForResult(intent, REQUEST_CONFIRM_PATTERN);
        }
    }

    private void launchConfirmChange() {
        if (LockPatternUtils.isWrongAttemptsExceeded(getContext())) {
            verifyCredentials();
        } else {
            Intent intent = new Intent(getActivity(), ConfirmLockPatternActivity.class);
            intent.putExtra("pattern_type", 3);
            startActivityForResult(intent, REQUEST_CONFIRM_CHANGE);
        }
    }

    private void verifyCredentials() {
        Bundle bundle = new Bundle();
        bundle.putInt("KEY_REQUEST_CODE", REQUEST_CONFIRM_CREDENTIALS);
        // The request code in the bundle means a result can also arrive through onActivityResult
        // as REQUEST_CONFIRM_CREDENTIALS. Both routes end in handleVerifyResult.
        GuardUtils.confirmCredentials(getActivity(), bundle, result -> {
            handleVerifyResult(result);
        });
    }

    private void handleVerifyResult(VerifyResult result) {
        if (result == VerifyResult.PASS) {
            // Only a PASS resets the guard state. CANCEL and REJECT are just tracked, as "cancel"
            // and "failed".
            UnlockTracker.trackUnlock("system", "succeed");
            GuardUtils.resetGuardState(getContext());
        } else {
            UnlockTracker.trackUnlock("system", result == VerifyResult.CANCEL ? "cancel" : "failed");
        }
    }


    /**
     * Built once by initJoinPoints and passed to MifiLogAspect.callState in onActivityResult.
     */
    private static JoinPoint.StaticPart credentialsLogPoint;

    static {
        initJoinPoints();
    }

    // The MifiLog calls above are woven: each runs through MifiLogAspect with its join point.
    private static void initJoinPoints() {
        // The factory ties the join point to this class and its source file name.
        Factory factory = new Factory("LockPatternSettingFragment.java", LockPatternSettingFragment.class);
        credentialsLogPoint = MifiLogAspect.logCallPart(factory, "d", 167);
    }

    // Bodies of the MifiLog calls that MifiLogAspect runs through the invokers.
    static final void logMessage(LockPatternSettingFragment fragment, String message, String[] options, JoinPoint joinPoint) {
        MifiLog.d(message, options);
    }
}
