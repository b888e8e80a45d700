/*
 * Fingerprint lock settings built around a master switch that groups the per-scene switches "app"
 * and "card_folder". On each resume the master switch is enabled only for a logged-in account,
 * each scene is loaded from FingerprintSwitch, and card folder is hidden when not accessible. The
 * change listener never flips a switch itself. With a fingerprint enrolled, it hands the switches
 * to FingerprintSettingsController and starts authentication. Otherwise it keeps the requested
 * switch and value and opens the system enrolment screen, and onActivityResult applies them.
 * Authentication is resumed in onResume, cancelled in onPause, and the key of its target switch is
 * saved across recreation.
 */
package com.xiaomi.jr.app.settings;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.preference.Preference;
import androidx.preference.SwitchPreferenceCompat;

import com.xiaomi.jr.account.AccountManager;
import com.xiaomi.jr.app.R;
import com.xiaomi.jr.card.securestore.CardFolderGuardManager;
import com.xiaomi.jr.guard.fingerprint.FingerprintAuthenticator;
import com.xiaomi.jr.guard.fingerprint.FingerprintSwitch;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FingerprintSettingFragment extends BasePreferenceFragment {
    /**
     * Both maps are keyed by preference key. Any other key yields null stat ids.
     */
    private static final Map<String, Integer> CLICK_STAT_IDS = new HashMap<>();
    private static final Map<String, Integer> EXPOSE_STAT_IDS = new HashMap<>();
    private static final String SAVE_STATE_KEY = "SAVE_STATE_LAST_CLICKED_PREFERENCE_KEY";
    /**
     * Matched in onActivityResult to recognise the return from the enrolment screen.
     */
    private static final int REQUEST_CODE_FINGERPRINT = 10002;

    static {
        CLICK_STAT_IDS.put("switch_preference_master_key", R.string.stat_event_fingerprint_preference_all_click);
        CLICK_STAT_IDS.put("app", R.string.stat_event_fingerprint_preference_app_click);
        CLICK_STAT_IDS.put("card_folder", R.string.stat_event_fingerprint_preference_card_folder_click);

        EXPOSE_STAT_IDS.put("switch_preference_master_key", R.string.stat_event_fingerprint_preference_all);
        EXPOSE_STAT_IDS.put("app", R.string.stat_event_fingerprint_preference_app);
        EXPOSE_STAT_IDS.put("card_folder", R.string.stat_event_fingerprint_preference_card_folder);
    }

    private FingerprintSettingsController prefHelper;
    private MasterSwitchPreference masterSwitch;
    /**
     * Set only on the no-fingerprint path, and read after enrolment returns.
     */
    private SwitchPreferenceCompat pendingPreference;
    private boolean pendingChecked;

    @Override
    public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
        setPreferencesFromResource(R.xml.preference_fingerprint_setting, rootKey);
        masterSwitch = findPreference("master_switch_fingerprint");
        prefHelper = new FingerprintSettingsController(getActivity());
        // On recreation the controller's target switch is restored from the saved key, but only
        // when the controller has none yet. masterSwitch is looked up first so it can be passed
        // along.
        if (savedInstanceState != null) {
            String lastPreferenceKey = savedInstanceState.getString(SAVE_STATE_KEY);
            if (null == prefHelper.getSwitchPreference() && !TextUtils.isEmpty(lastPreferenceKey)) {
                prefHelper.setSwitches(masterSwitch, findPreference(lastPreferenceKey));
            }
        }
    }

    private boolean onPreferenceChange(Preference preference, Object newValue) {
        boolean hasEnrolled = FingerprintAuthenticator.getInstance(getContext()).hasEnrolled();
        if (hasEnrolled) {
            if (null != prefHelper) {
                prefHelper.setSwitches(masterSwitch, (SwitchPreferenceCompat) preference);
                prefHelper.authenticate();
            }
        } else {
            pendingPreference = (SwitchPreferenceCompat) preference;
            pendingChecked = (boolean) newValue;
            launchFingerprintSetup();
        }
        Map<String, String> params = new HashMap<>();
        // This is the switch's state before the change, because the listener runs before any new
        // value applies and returns false.
        params.put("isChecked", String.valueOf(((SwitchPreferenceCompat) preference).isChecked()));
        reportStat(CLICK_STAT_IDS.get(preference.getKey()), params, EXPOSE_STAT_IDS.get(preference.getKey()));
        // False keeps the switch unchanged; later state changes come from the controller or from
        // onActivityResult.
        return false;
    }

    @Override
    public void onResume() {
        super.onResume();

        // 检测用户是否登录，刷新指纹UI
        refreshMasterSwitch(AccountManager.getInstance().isLoggedIn());

        if (null != prefHelper) {
            prefHelper.resumeAuthentication(getActivity());
        }
    }

    @Override
    public void onPause() {
        if (null != prefHelper) {
            // Authentication is cancelled before super.onPause, so it does not run while the
            // screen is paused. onResume starts it again.
            prefHelper.cancelAuthentication();
        }
        super.onPause();
    }

    @Override
    public boolean onPreferenceClick(Preference preference) {
        return false;
    }

    private void refreshMasterSwitch(boolean isLoggedIn) {
        if (null == masterSwitch) {
            return;
        }
        // Logged-out users see the switches but cannot toggle them.
        masterSwitch.setEnabled(isLoggedIn);

        boolean isEnabled = FingerprintSwitch.isEnabled(getContext(), "app");
        masterSwitch.setPreferenceChecked("app", isEnabled);

        boolean isCardFolderAccessible = CardFolderGuardManager.isCardFolderAccessible(getContext());
        masterSwitch.setPreferenceVisible("card_folder", isCardFolderAccessible);

        boolean isCardFolderChecked = FingerprintSwitch.isEnabled(getContext(), "card_folder");
        masterSwitch.setPreferenceChecked("card_folder", isCardFolderChecked);

        // The listener is attached again on every resume, after the stored states are applied.
        masterSwitch.setOnPreferenceChangeListener((preference, newValue) -> onPreferenceChange(preference, newValue));
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saved only while the controller holds a target switch, which the restore in
        // onCreatePreferences expects.
        if (null != prefHelper && null != prefHelper.getSwitchPreference()) {
            outState.putString(SAVE_STATE_KEY, prefHelper.getSwitchPreference().getKey());
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (REQUEST_CODE_FINGERPRINT == requestCode) {
            boolean hasEnrolled = FingerprintAuthenticator.getInstance(getContext()).hasEnrolled();
            // Both a RESULT_OK and an actual enrolled fingerprint are required. Returning OK
            // without enrolling clears the pending switch instead.
            if (Activity.RESULT_OK ==  resultCode && hasEnrolled) {
                // 一旦setup指纹成功，就设置switch为打开
                if (null != pendingPreference) {
                    pendingPreference.setChecked(pendingChecked);
                    // Stored as well, so the onResume refresh that follows keeps the new state.
                    List<SwitchPreferenceCompat> scenes = masterSwitch != null && masterSwitch.isMasterSwitch(pendingPreference)
                            ? masterSwitch.getVisibleSwitches() : Collections.singletonList(pendingPreference);
                    // For the master switch, each switch from getVisibleSwitches is written with
                    // the pending value. Otherwise only the pending switch's own key is written.
                    for (SwitchPreferenceCompat scene : scenes) {
                        FingerprintSwitch.setEnabled(getContext(), scene.getKey(), pendingChecked);
                    }
                }
            } else {
                // 指纹数量或resultCode不满足一旦setup成功的条件，清除当前pending的preference
                pendingPreference = null;
            }
        }
    }

    private void launchFingerprintSetup() {
        Intent intent = new Intent();
        // Targets a fixed component in the system settings package. The result comes back under
        // REQUEST_CODE_FINGERPRINT.
        intent.setClassName("com.android.settings", "com.android.settings.NewFingerprintActivity");
        startActivityForResult(intent, REQUEST_CODE_FINGERPRINT);
    }
}
