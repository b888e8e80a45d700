/*
 * Privacy settings screen loaded from preference_privacy, handling agreement withdrawal, account
 * cancellation and the personalized switch. Clicks on the two action rows reach onPreferenceClick,
 * which opens a confirmation dialog or a deeplink and records a tracking event. The personalized
 * switch is re-bound from the stored setting on each resume, and turning it off needs confirmation
 * in a dialog.
 */
package com.xiaomi.jr.app.settings;

import android.content.Context;
import android.os.Bundle;

import androidx.preference.Preference;
import androidx.preference.SwitchPreferenceCompat;

import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.xiaomi.jr.account.AccountManager;
import com.xiaomi.jr.app.R;
import com.xiaomi.jr.base.PersonalizedSettingsHost;
import com.xiaomi.jr.common.app.ActivityChecker;
import com.xiaomi.jr.common.utils.UrlBuilder;
import com.xiaomi.jr.common.utils.UserNameProvider;
import com.xiaomi.jr.deeplink.DeeplinkUtils;
import com.xiaomi.jr.dialog.AlertDialogs;
import com.xiaomi.jr.scaffold.PersonalizedSettings;
import com.xiaomi.jr.scaffold.app.MiFiAppDelegate;
import com.xiaomi.jr.scaffold.config.UrlConfig;

import java.util.HashMap;

public class PrivacySettingsFragment extends BasePreferenceFragment {

    private void openWithdrawDeeplink() {
        // Adds this app's package name as the "app" parameter of the withdrawal URL.
        String deeplink = UrlBuilder.build(UrlConfig.WITHDRAW_AGREE_URL, "app", getContext().getPackageName());
        DeeplinkUtils.openDeeplink(this, getResources().getString(R.string.preference_withdraw_agree), deeplink);
    }

    private void exitApp() {
        MiFiAppDelegate.get().clearAndExit();
    }

    private void bindPersonalizedPreference() {
        // If the loaded layout has no personalized switch, nothing is bound.
        SwitchPreferenceCompat personalized = (SwitchPreferenceCompat) findPreference("personalized");
        if (personalized == null) {
            return;
        }
        final Context context = getContext();
        // Read again on every resume, so a change made elsewhere shows when the screen comes back.
        personalized.setChecked(PersonalizedSettings.isPersonalizedEnabled(context));
        personalized.setOnPreferenceChangeListener((p, v) -> {
            // Turning on is saved at once and allowed; turning off returns false so the switch
            // stays on until the dialog confirms.
            if ((Boolean) v) {
                PersonalizedSettings.setPersonalizedEnabled(context, true);
                if (getActivity() instanceof PersonalizedSettingsHost) {
                    ((PersonalizedSettingsHost) getActivity()).getPersonalizedSettings().setEnabled(true);
                }
                return true;
            }
            AlertDialogs.showConfirmDialog(context, null, getString(R.string.close_personalized_text), false, getString(R.string.close_personalized_confirm),
                    getString(R.string.cancel), (dialog, which) -> {
                        // Confirming switches the row off by hand, saves the setting, updates the
                        // host activity's personalized settings when it has them, and tracks the
                        // close.
                        personalized.setChecked(false);
                        PersonalizedSettings.setPersonalizedEnabled(context, false);
                        if (getActivity() instanceof PersonalizedSettingsHost) {
                            ((PersonalizedSettingsHost) getActivity()).getPersonalizedSettings().setEnabled(false);
                        }
                        HashMap<String, String> map = new HashMap<>();
                        trackEvent(R.string.stat_event_personalized_preference_click, map, R.string.stat_event_personalized_close);
                        SensorsDataAutoTrackHelper.trackDialog(dialog, which);
                    }, null, "confirm_close_personalized");
            return false;
        });
    }

    private void handleWithdrawConfirm() {
        // A logged-in user is sent to the withdrawal page; otherwise confirming clears app state
        // through MiFiAppDelegate and exits.
        if (AccountManager.getInstance().isLoggedIn()) {
            openWithdrawDeeplink();
        } else {
            exitApp();
        }
    }

    @Override
    public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
        setPreferencesFromResource(R.xml.preference_privacy, rootKey);
        setClickListener("withdraw_agree");
        setClickListener("cancel_account");
        // The row is shown only if the user is logged in when the preferences are created.
        setPreferenceVisible("cancel_account", AccountManager.getInstance().isLoggedIn());
    }

    @Override
    public boolean onPreferenceClick(Preference preference) {
        switch (preference.getKey()) {
            case "withdraw_agree": {
                if (ActivityChecker.isActivityValid(getActivity())) {
                    String userName = UserNameProvider.getUserName(getActivity());
                    // The user name fills four places in the message; a logged-out user gets a
                    // separate message without it.
                    String msg = getString(R.string.withdraw_agree_dialog_message, userName, userName, userName, userName);
                    if (!AccountManager.getInstance().isLoggedIn()) {
                        msg = getString(R.string.withdraw_agree_dialog_message_not_logged);
                    }
                    AlertDialogs.showDialog(getActivity(), getString(R.string.withdraw_agree_dialog_title),
                            msg, true,
                            getString(R.string.withdraw_button_ok),
                            getString(R.string.withdraw_button_cancel),
                            (dialog, which) -> {
                                handleWithdrawConfirm();
                                SensorsDataAutoTrackHelper.trackDialog(dialog, which);
                            }, null, "withdraw_agree_confirm_dialog");
                }
                // Tracked on every click, even when the activity check fails and no dialog
                // appears.
                trackEvent(R.string.stat_event_withdraw_agree_click, null, R.string.preference_withdraw_agree);
                break;
            }
            case "cancel_account": {
                // Built by plain concatenation, with the package name as the app parameter.
                String deeplinkCancelAccount = UrlConfig.CANCEL_ACCOUNT_URL + "?app=" + getContext().getPackageName();
                DeeplinkUtils.openDeeplink(this, getResources().getString(R.string.preference_cancel_account), deeplinkCancelAccount);
                trackEvent(R.string.stat_event_cancel_account_click, null, R.string.preference_cancel_account);
            }
            break;
            default:
                break;
        }
        // Returns true for every key, marking the click as handled.
        return true;
    }

    @Override
    public void onResume() {
        super.onResume();
        bindPersonalizedPreference();
    }
}
