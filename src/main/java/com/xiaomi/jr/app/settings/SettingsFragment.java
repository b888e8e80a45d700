/*
 * Drives the root settings screen from the preference_root XML, showing, enabling and wiring its
 * rows from login state, account verification, fingerprint hardware and system features.
 * onCreatePreferences sets the first visibility, starts a Norlatix request when logged in and
 * registers click handling. onResume calls refreshPreferences, which reads the same state again,
 * checks for an app update and attaches change listeners to the fingerprint, fingerprint payment,
 * dark mode, caring mode and restore-icon switches. onPreferenceClick routes clicks by key to deep
 * links, entry flows, dialogs or activities, and most branches record a stat event. The update
 * result reaches the version row through its extras, and accountInfo is cached for use by both
 * creation and refresh.
 */
package com.xiaomi.jr.app.settings;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.preference.Preference;
import androidx.preference.SwitchPreferenceCompat;

import com.norlatix.common.data.AccountInfo;
import com.norlatix.common.data.NorlatixUrls;
import com.norlatix.common.data.Session;
import com.norlatix.common.data.stat.StatHelper;
import com.norlatix.common.entry.EntryManager;
import com.norlatix.fingerprint.manager.FingerprintPayManager;
import com.norlatix.tsm.TsmUtils;
import com.norlatix.wallet.api.WalletLogger;
import com.norlatix.wallet.extension.fingerprint.FingerprintExtension;
import com.norlatix.wallet.helper.NorlatixHelper;
import com.miui.supportlite.app.AlertDialog;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.xiaomi.jr.account.AccountManager;
import com.xiaomi.jr.app.AppConstants;
import com.xiaomi.jr.app.R;
import com.xiaomi.jr.app.flutter.FlutterCaringMode;
import com.xiaomi.jr.app.flutter.FlutterNightMode;
import com.xiaomi.jr.app.mipush.MenuPresenter;
import com.xiaomi.jr.appupdate.AppUpdateInfo;
import com.xiaomi.jr.appupdate.AppUpdater;
import com.xiaomi.jr.base.settings.CaringModeChecker;
import com.xiaomi.jr.base.settings.DarkModeSettings;
import com.xiaomi.jr.base.settings.ThemeHelper;
import com.xiaomi.jr.common.app.ActivityChecker;
import com.xiaomi.jr.common.utils.ClickUtils;
import com.xiaomi.jr.common.utils.MifiLog;
import com.xiaomi.jr.common.utils.MifiLogAspect;
import com.xiaomi.jr.common.utils.NetworkUtils;
import com.xiaomi.jr.common.utils.SystemUtils;
import com.xiaomi.jr.common.utils.UrlBuilder;
import com.xiaomi.jr.deeplink.DeeplinkUtils;
import com.xiaomi.jr.dialog.AlertDialogs;
import com.xiaomi.jr.dialog.DialogManager;
import com.xiaomi.jr.guard.fingerprint.FingerprintAuthenticator;
import com.xiaomi.jr.guard.fingerprint.FingerprintSwitch;
import com.xiaomi.jr.scaffold.app.MiFiAppController;
import com.xiaomi.jr.scaffold.app.MiFiAppDelegate;
import com.xiaomi.jr.scaffold.config.UrlConfig;
import com.xiaomi.jr.scaffold.developer.DeveloperActivity;
import com.xiaomi.jr.stats.StatUtils;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

public class SettingsFragment extends BasePreferenceFragment {
    /**
     * Built once when the class loads, from the base URL configured at that time; the automatic
     * deduction row opens it.
     */
    private static final String deductRecissionUrl = UrlConfig.BASE_URL + "deduct/recission";

    /**
     * Strong reference to the update callback. AppUpdater only receives a WeakReference to it, so
     * without this field the callback could be collected before the check answers. It is cleared
     * in onDestroy.
     */
    private AppUpdater.Callback updateListener;

    /**
     * Stays null when the fingerprint row is not a SwitchPreferenceCompat, and
     * updateFingerprintPreference then does nothing.
     */
    private SwitchPreferenceCompat fingerprintPreference;
    /**
     * Looked up on first use in updateFingerprintPaymentPreference and kept afterwards.
     */
    private SwitchPreferenceCompat fingerprintPaymentPreference;
    private SwitchPreferenceCompat darkModePreference;
    private SwitchPreferenceCompat caringModePreference;
    /**
     * Created only together with a switch fingerprint row; it runs authentication when that switch
     * is toggled.
     */
    private FingerprintSettingsController fingerprintHelper;
    /**
     * Set only when the user is logged in at creation, so onDestroy must check it for null.
     */
    private NorlatixHelper norlatixHelper;
    /**
     * Loaded at creation or on the first refresh while logged in, and reset to null on logout;
     * refreshNorlatixPreferences treats null as unverified.
     */
    private AccountInfo accountInfo;

    @Override
    public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
        setPreferencesFromResource(R.xml.preference_root, rootKey);

        // Visibility is applied here before the first resume, and refreshPreferences applies the
        // same rules again on every resume.
        boolean accountLogin = AccountManager.get().isLogin();

        setPreferenceVisible("norlatix", accountLogin);
        setPreferenceVisible("reset_password", accountLogin);
        setPreferenceVisible("automatic_deduction", accountLogin);

        if (AccountManager.get().isLogin()) {
            String userId = AccountManager.getUserId();
            // Read from the stored session for the current user, so refreshNorlatixPreferences can
            // use the cached value without another lookup.
            accountInfo = AccountInfo.from(Session.get(getContext(), userId));
            // Same visibility rule as in refreshNorlatixPreferences: a verified account, system
            // support for fingerprint pay, and an available fingerprint pay manager.
            setPreferenceVisible("fingerprint_payment", accountInfo.isVerified() && SystemUtils.supportsFingerprintPay()
                    && FingerprintPayManager.isAvailable(getContext()));
        }

        if (AccountManager.get().isLogin()) {
            norlatixHelper = new NorlatixHelper(getContext());
            // Success and failure are handled alike. Either way the Norlatix items are re-applied as
            // logged in, so a failed request still shows them.
            norlatixHelper.request(new NorlatixHelper.Callback() {
                @Override
                public void onSuccess() {
                    refreshNorlatixPreferences(true);
                }

                @Override
                public void onFailure(int errorCode, String errorDesc, Throwable t) {
                    refreshNorlatixPreferences(true);
                }
            });
        }
        // Returns false if the activity is not alive; onResume evaluates it again.
        setPreferenceVisible("smart_card", isSmartCardAvailable());

        setPreferenceVisible("developer", MifiLog.DEBUG);

        setPreferenceVisible("sign_out", AccountManager.get().isLogin());

        // The fingerprint row may be declared as a switch or as a MiFiPreference. A switch is
        // shown only when a fingerprint is enrolled, while the other type is shown whenever
        // fingerprint hardware exists.
        Preference preference = findPreference("fingerprint");
        if (preference instanceof SwitchPreferenceCompat) {
            fingerprintPreference = (SwitchPreferenceCompat) preference;
            fingerprintHelper = new FingerprintSettingsController(getActivity());
            // Binds the controller to this switch; the first argument stays null here and on every
            // later toggle.
            fingerprintHelper.setSwitches(null, fingerprintPreference);
            preference.setVisible(FingerprintAuthenticator.getInstance(getContext()).hasEnrolled());
        } else if (preference instanceof MiFiPreference) {
            preference.setVisible(FingerprintAuthenticator.getInstance(getContext()).isHardwareDetected());
        }

        // The casts require these keys, when present, to be switches. A missing key leaves null,
        // and the init methods check for that.
        darkModePreference = (SwitchPreferenceCompat) findPreference("followSystemDarkMode");
        caringModePreference = (SwitchPreferenceCompat) findPreference("caringMode");

        // Registers this fragment for clicks on each key, and onPreferenceClick then dispatches by
        // key.
        setClickListener("version");
        setClickListener("user_agreement");
        setClickListener("personal_information");
        setClickListener("information_third_party");
        setClickListener("reset_password");
        setClickListener("automatic_deduction");
        setClickListener("smart_card");
        setClickListener("feedback");
        setClickListener("developer");
        setClickListener("open_card_folder");
        setClickListener("call_card_folder");
        setClickListener("about_us");
        setClickListener("sign_out");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancels the pending Norlatix request so its callback does not refresh preferences of a
        // destroyed fragment.
        if (norlatixHelper != null) {
            norlatixHelper.cancel();
        }
        // Dropping the only strong reference lets the weakly held callback be collected, so a late
        // update result may be dropped instead of reaching this fragment.
        updateListener = null;
    }

    @Override
    public void onPause() {
        // Stops any scheduled dismiss by the fingerprint controller before the fragment pauses.
        if (fingerprintHelper != null) {
            fingerprintHelper.cancelPendingDismiss();
        }
        super.onPause();
    }

    @Override
    public boolean onPreferenceClick(Preference preference) {
        // A second tap in quick succession is ignored but still reported as handled.
        if (ClickUtils.isFastDoubleClick()) {
            return true;
        }

        // A key without a case does nothing here and is still reported as handled.
        switch (preference.getKey()) {
            case "developer":
                DeeplinkUtils.startActivity(this, DeveloperActivity.class);
                break;

            case "version":
                // The update info the last check kept; without it the row offers nothing.
                AppUpdateInfo updateInfo = preference.getExtras().getParcelable("com.xiaomi.jr.update_info");
                if (updateInfo != null) {
                    AppUpdater.showUpdateDialog(getActivity(), updateInfo);
                }
                break;

            case "about_us":
                DeeplinkUtils.openDeeplink(this, getResources().getString(R.string.preference_about_us), AppConstants.ABOUT_US_URL);
                trackEvent(R.string.stat_event_about_us_click, null, R.string.preference_about_us);
                break;

            case "user_agreement":
                DeeplinkUtils.openDeeplink(this, getResources().getString(R.string.preference_user_agreement), UrlConfig.USER_AGREEMENT_URL);
                trackEvent(R.string.stat_event_user_agreement_click, null, R.string.preference_user_agreement);
                break;

            case "personal_information":
                // The target URL gets an app query parameter that holds this package's name.
                DeeplinkUtils.openDeeplink(this, getResources().getString(R.string.preference_personal_information), UrlBuilder.appendQueryParameter(UrlConfig.PERSONAL_INFORMATION_URL, "app", getContext().getPackageName()));
                trackEvent(R.string.stat_event_personal_information_click, null, R.string.preference_personal_information);
                break;

            case "information_third_party":
                DeeplinkUtils.openDeeplink(this, getResources().getString(R.string.preference_information_third_party), UrlBuilder.appendQueryParameter(UrlConfig.THIRD_PARTY_INFORMATION_URL, "app", getContext().getPackageName()));
                trackEvent(R.string.stat_event_information_third_party_click, null, R.string.preference_information_third_party);
                break;

            case "feedback":
                DeeplinkUtils.openDeeplink(this, getResources().getString(R.string.feedback), UrlConfig.FEEDBACK_URL);
                trackEvent(R.string.stat_event_feedback_click, null, R.string.feedback);
                break;

            case "sign_out":
                // Logout happens only if the dialog is confirmed. The stat event is recorded on
                // the click, even when the dialog is not shown because the activity is gone.
                showLogoutDialog();
                trackEvent(R.string.stat_event_logout_click, null, R.string.preference_sign_out);
                break;

            case "automatic_deduction":
                // Opens the deduction rescission page through the norlatix.autoPay.list entry,
                // with no extras.
                EntryManager.get().enterWithUrl("norlatix.autoPay.list", this, deductRecissionUrl, null, -1);
                trackEvent(R.string.stat_event_auto_payment, null, R.string.stat_event_auto_payment);
                break;

            case "reset_password":
                // The password management path is resolved through NorlatixUrls before the web
                // flow is entered.
                String url = NorlatixUrls.resolve("/home/passManage");
                EntryManager.get().enterWithUrl("web.reset_password", this, url, null, -1);
                trackEvent(R.string.stat_event_reset_password, null, R.string.stat_event_reset_password);
                break;

            case "smart_card":
                startActivity(TsmUtils.getSmartCardIntent());
                trackEvent(R.string.stat_event_smart_card, null, R.string.stat_event_smart_card);
                break;
        }

        return true;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, so login, fingerprint and mode changes made on other screens are
        // read again.
        refreshPreferences();
        StatUtils.trackEvent(getContext(), R.string.stat_category_setting, R.string.stat_event_setting_pv, null);
    }

    private void initCaringModePreference() {
        if (caringModePreference == null) {
            return;
        }

        // Uses the application context, so reading the caring mode setting does not depend on this
        // activity.
        Context context = getContext().getApplicationContext();
        caringModePreference.setChecked(CaringModeChecker.isEnabled(context));
        // Returning true flips the switch at once; the dialog then either applies the change or
        // turns the switch back.
        caringModePreference.setOnPreferenceChangeListener((preference, newValue) -> {
            showCaringModeDialog((boolean)newValue);
            return true;
        });
    }

    private void initDarkModePreference() {
        if (darkModePreference == null) {
            return;
        }

        Context context = getContext();
        darkModePreference.setChecked(DarkModeSettings.isFollowSystem(context));
        darkModePreference.setOnPreferenceChangeListener((preference, newValue) -> {
            boolean isChecked = (boolean)newValue;
            if (isChecked) {
                trackEvent(R.string.stat_event_follow_system_dark_mode_on, null,
                        R.string.stat_event_follow_system_dark_mode_on);
                // Read before the night mode changes, so it holds the theme the screen was drawn
                // with.
                boolean isDarkTheme = ThemeHelper.isDarkMode();
                DarkModeSettings.setFollowSystem(getContext(), true);
                // The follow-system choice is stored first, then applied as the default night
                // mode.
                AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM);
                // If the theme was dark, the activity is recreated. Follow-system stays the
                // default either way.
                if (isDarkTheme) {
                    getActivity().recreate();
                }
                // Read after the default changes to follow-system, so Flutter is told the mode
                // ThemeHelper reports under the new setting.
                if (ThemeHelper.isDarkMode()) {
                    FlutterNightMode.update(AppCompatDelegate.MODE_NIGHT_YES);
                } else {
                    FlutterNightMode.update(AppCompatDelegate.MODE_NIGHT_NO);
                }
            } else {
                trackEvent(R.string.stat_event_follow_system_dark_mode_off, null,
                        R.string.stat_event_follow_system_dark_mode_off);
                // As in the on branch, the old theme is captured before the mode changes.
                boolean isDarkTheme = ThemeHelper.isDarkMode();
                DarkModeSettings.setFollowSystem(getContext(), false);
                // Turning follow-system off always forces the light mode; it does not restore an
                // earlier choice.
                AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO);
                // Only a screen drawn dark needs recreating to show the light theme. For example,
                // a light screen with follow-system turned off is not recreated.
                if (isDarkTheme) {
                    getActivity().recreate();
                }
                FlutterNightMode.update(AppCompatDelegate.MODE_NIGHT_NO);
            }
            // Returning true stores the new switch state.
            return true;
        });
    }

    private void showCaringModeDialog(boolean isChecked) {
        // All four texts follow the requested state, so one dialog confirms both turning caring
        // mode on and turning it off.
        int title = isChecked? R.string.preference_caring_mode_dialog_title_open : R.string.preference_caring_mode_dialog_title_close;
        int message = isChecked? R.string.preference_caring_mode_dialog_message_open : R.string.preference_caring_mode_dialog_message_close;
        int posBtn = isChecked? R.string.preference_caring_mode_dialog_pos_btn_open : R.string.preference_caring_mode_dialog_pos_btn_close;
        int negBtn = isChecked? R.string.preference_caring_mode_dialog_neg_btn_open : R.string.preference_caring_mode_dialog_neg_btn_close;

        AlertDialog dialog = new AlertDialog
                .Builder(getActivity())
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton(posBtn, (dialogInterface, i) -> {
                    int resId = isChecked ? R.string.stat_event_caring_mode_on : R.string.stat_event_caring_mode_off;
                    trackEvent(resId, null, resId);
                    // The choice is stored before the activity is recreated, so the recreated
                    // screen reads the new mode.
                    CaringModeChecker.setEnabled(getActivity(), isChecked);
                    FlutterCaringMode.update(isChecked);
                    getActivity().recreate();
                    SensorsDataAutoTrackHelper.trackDialog(dialogInterface, i);
                })
                .setNegativeButton(negBtn, (dialogInterface, i) -> {
                    // The switch already flipped when the change listener returned true, and this
                    // turns it back. setChecked does not call the change listener, so the dialog
                    // does not open again.
                    caringModePreference.setChecked(!isChecked);
                    SensorsDataAutoTrackHelper.trackDialog(dialogInterface, i);
                })
                .setCancelable(false)
                .create();

        // The dialog is not cancelable, so the switch state is settled only through one of its two
        // buttons.
        DialogManager.show(dialog, getActivity(), "caring_mode_confirm");
    }

    private void refreshPreferences() {
        // The update check runs first and later writes its answer into the version row.
        checkForUpdate();

        boolean isLoginUser = AccountManager.get().isLogin();

        // The gesture and benefits notification rows stay in place but are disabled when logged
        // out.
        setPreferenceEnabled("gesture", isLoginUser);
        setPreferenceEnabled("benefits_notification", isLoginUser);

        setPreferenceVisible("sign_out", isLoginUser);

        setPreferenceVisible("developer", MifiLog.DEBUG);

        // A switch fingerprint row is shown only when a fingerprint is enrolled, and enabled only
        // while logged in.
        updateFingerprintPreference(FingerprintAuthenticator.getInstance(getContext()).hasEnrolled(), isLoginUser);
        refreshNorlatixPreferences(isLoginUser);
        // Reading the stored settings here keeps the switches in sync and attaches their listeners
        // again.
        initDarkModePreference();
        initCaringModePreference();

        setPreferenceVisible("smart_card", isSmartCardAvailable());
    }

    private void checkForUpdate() {
        // Without a network the check is skipped and only a debug line is logged. The version row
        // keeps whatever the last result stored.
        if (!NetworkUtils.isNetworkAvailable(getContext())) {
            MifiLogAspect.proceedCall(new SettingsFragmentDebugInvoker(MifiLogAspect.callState(networkLogPoint, this, "network is not available")), 4096);
            return;
        }
        // Created once and reused across resumes, so each WeakReference passed below points at the
        // object this field holds.
        if (updateListener == null) {
            updateListener = new AppUpdater.Callback() {
                @Override
                public void onResult(boolean available, @Nullable AppUpdateInfo updateInfo) {
                    // Looked up on each result; if the row is missing, nothing is stored.
                    CheckVersionPreference preference = (CheckVersionPreference) findPreference("version");
                    if (preference != null) {
                        preference.setUpdateAvailable(available);
                        // A null info removes the stored extra, so tapping the version row after a
                        // check that found nothing opens no outdated dialog.
                        if (updateInfo == null) {
                            preference.getExtras().remove("com.xiaomi.jr.update_info");
                        } else {
                            preference.getExtras().putParcelable("com.xiaomi.jr.update_info", updateInfo);
                        }
                    }
                }
            };
        }
        // The result comes back through the weakly referenced callback, and it is lost if the
        // callback has been collected after onDestroy.
        AppUpdater.check(getActivity(), MiFiAppDelegate.get(), 1, new WeakReference<>(updateListener), false);
    }

    private void logoutAndRestart() {
        // The menu logout handling runs before clearAndRestart restarts the app.
        MenuPresenter.onLogout(getContext());
        MiFiAppController.get().clearAndRestart();
    }

    private boolean isSmartCardAvailable() {
        // A dead or missing activity counts as no smart card support.
        if (!ActivityChecker.isAlive(getActivity())) {
            return false;
        }

        return TsmUtils.isSmartCardAvailable(getActivity());
    }

    private void showLogoutDialog() {
        if (ActivityChecker.isAlive(getActivity())) {
            // The cancel button has no listener, so it only closes the dialog.
            AlertDialogs.showConfirmDialog(getActivity(),
                    getString(R.string.logout_dialog_title),
                    getString(R.string.logout_dialog_message),
                    true,
                    getString(R.string.logout_button_ok),
                    getString(android.R.string.cancel),
                    (DialogInterface.OnClickListener) (dialogInterface, which) -> {
                        logoutAndRestart();
                        SensorsDataAutoTrackHelper.trackDialog(dialogInterface, which);
                    }, null, "logout_confirm_dialog");
        }
    }

    private void refreshNorlatixPreferences(boolean isLoginUser) {
        // On logout the cached account info is dropped, so a later login loads it again from the
        // session.
        if (!isLoginUser) {
            accountInfo = null;
        } else if (accountInfo == null) {
            accountInfo = AccountInfo.from(Session.get(getContext(), AccountManager.getUserId()));
        }
        setPreferenceVisible("norlatix", isLoginUser);
        setPreferenceVisible("reset_password", isLoginUser);
        setPreferenceVisible("automatic_deduction", isLoginUser);

        // Null account info counts as unverified. For example, a logged-in but unverified user
        // sees the reset password and automatic deduction rows disabled, and fingerprint payment
        // hidden.
        boolean isVerified = accountInfo != null && accountInfo.isVerified();
        setPreferenceEnabled("reset_password", isVerified);
        setPreferenceEnabled("automatic_deduction", isVerified);

        // Fingerprint payment is shown only when the user is verified, the system supports
        // fingerprint pay and the pay manager is available.
        updateFingerprintPaymentPreference(isVerified && SystemUtils.supportsFingerprintPay()
                && FingerprintPayManager.isAvailable(getContext()), isVerified);

        updateRestoreDesktopPreference();
    }

    private void updateRestoreDesktopPreference() {
        // The cast requires this key, when present, to be a RestoreDesktopPreference.
        RestoreDesktopPreference pref = (RestoreDesktopPreference) findPreference("restoreDesktopIcon");
        if (pref == null) {
            MifiLogAspect.proceedCall(new SettingsFragmentMessageInvoker(MifiLogAspect.callState(restoreDesktopLogPoint, this, "not support restore desktop icon")), 4096);
            return;
        }
        // Each refresh attaches a new listener, replacing the previous one.
        pref.setOnPreferenceChangeListener(new RestoreDesktopListener(this));

        // The application context does not tie the background check to this fragment's activity.
        final Context appContext = getContext().getApplicationContext();
        // checks the icon state off the main thread, then updates the preference on the main thread
        Observable.create((Observable.OnSubscribe<Boolean>) subscriber -> {
            boolean appHidded = WalletLogger.isAppHidden(appContext);
            MifiLogAspect.proceedCall(new SettingsFragmentStaticInvoker(MifiLogAspect.callState(appHiddenLogPoint, null, "updateRestoreDesktopIconPreference appHidded: " + appHidded)), 0);
            subscriber.onNext(appHidded);
            subscriber.onCompleted();
        })
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(appHidded -> {
                    setPreferenceVisible("restorePreference", appHidded);
                    pref.setChecked(false);
                });
    }

    private void clearFingerprint() {
        FingerprintExtension.clear(getContext());
    }

    private void updateFingerprintPaymentPreference(boolean isVisible, boolean isEnable) {
        // Looked up lazily; if the key is missing the field stays null and the method returns.
        if (fingerprintPaymentPreference == null) {
            fingerprintPaymentPreference = (SwitchPreferenceCompat) findPreference("fingerprint_payment");
        }
        if (fingerprintPaymentPreference == null) {
            return;
        }
        fingerprintPaymentPreference.setVisible(isVisible);

        // A hidden row gets no state refresh and no listener.
        if (!isVisible) {
            return;
        }
        fingerprintPaymentPreference.setEnabled(isEnable);

        // Loads the stored enable state on each refresh. A switch turned on before binding
        // finished therefore shows the stored state again on the next resume.
        refreshFingerprintPaymentState();

        fingerprintPaymentPreference.setOnPreferenceChangeListener((preference, newValue) -> {
            boolean checked = (boolean) newValue;
            // Turning the switch on only starts the binding flow. The switch shows on because the
            // listener returns true, whatever the binding outcome.
            if (checked) {
                trackEvent(R.string.stat_event_fingerprint_on, null, R.string.stat_event_fingerprint_on);
                Bundle bundle = new Bundle();
                bundle.putString("miref", "norlatix_settings");
                EntryManager.get().enter("norlatix.bindFingerprint", this, bundle, -1);
            } else {
                // Turning it off disables fingerprint pay for this user, clears the stored
                // fingerprint data and records the off event through both trackEvent and
                // StatHelper.
                FingerprintPayManager.setEnabled(getContext(), AccountManager.getUserId(), false);
                clearFingerprint();
                Map<String, String> statMap = new HashMap<>();
                statMap.put("function", "off");
                trackEvent(R.string.stat_event_fingerprint_off, statMap, R.string.stat_event_fingerprint_off);
                StatHelper.record("fingerprint", "fingerprint_function", statMap);
            }
            return true;
        });
    }

    private void updateFingerprintPreference(boolean isVisible, boolean isEnable) {
        // Null when the row is not a switch, and then this method does nothing.
        if (fingerprintPreference == null) {
            return;
        }
        fingerprintPreference.setVisible(isVisible);

        if (!isVisible) {
            return;
        }
        fingerprintPreference.setEnabled(isEnable);

        // The checked state comes from the stored app fingerprint switch, not from the
        // preference's own saved value.
        fingerprintPreference.setChecked(FingerprintSwitch.isEnabled(getContext(), "app"));
        fingerprintPreference.setOnPreferenceChangeListener((preference, o) -> {
            if (fingerprintHelper != null) {
                fingerprintHelper.setSwitches(null, (SwitchPreferenceCompat) preference);
                fingerprintHelper.authenticate();
            }
            Map<String, String> map = new HashMap<>();
            // Read before the change takes effect, and returning false below rejects the change,
            // so the stat records the state the user tapped away from.
            map.put("isChecked", String.valueOf(fingerprintPreference.isChecked()));
            trackEvent(R.string.stat_event_fingerprint_preference_click, map, R.string.preference_fingerprint_password);
            // Returning false keeps the switch as it was; changing it is left to
            // fingerprintHelper, which was handed the switch.
            return false;
        });

        if (fingerprintHelper != null) {
            // Lets the controller resume its authentication on each refresh while the row is
            // visible.
            fingerprintHelper.resumeAuthentication(getActivity());
        }
    }

    private void refreshFingerprintPaymentState() {
        String userId = AccountManager.getUserId();
        boolean isEnabled = FingerprintPayManager.isEnabled(getContext(), userId);
        if (!isEnabled && isAdded()) {
            FingerprintPayManager.setEnabled(getContext(), userId, false);
        }
        // The switch mirrors the stored fingerprint pay state for the current user.
        fingerprintPaymentPreference.setChecked(isEnabled);
    }

    /**
     * Static parts passed to MifiLogAspect.callState for the debug lines in checkForUpdate, in
     * updateRestoreDesktopPreference and in its background icon check.
     */
    private static JoinPoint.StaticPart networkLogPoint;
    private static JoinPoint.StaticPart restoreDesktopLogPoint;
    private static JoinPoint.StaticPart appHiddenLogPoint;

    static {
        // Runs once at class load, before any instance can log through these join points.
        initJoinPoints();
    }

    // The MifiLog calls above are woven: each runs through MifiLogAspect with its join point.
    private static void initJoinPoints() {
        // Each static part is built from this factory for the log method named d.
        Factory factory = new Factory("SettingsFragment.java", SettingsFragment.class);
        networkLogPoint = MifiLogAspect.logCallPart(factory, "d", 366);
        restoreDesktopLogPoint = MifiLogAspect.logCallPart(factory, "d", 448);
        appHiddenLogPoint = MifiLogAspect.logCallPart(factory, "d", 459);
    }

    // Bodies of the MifiLog calls that MifiLogAspect runs through the invokers.
    static final void logFragmentDebug(SettingsFragment fragment, String message, String[] options, JoinPoint joinPoint) {
        MifiLog.d(message, options);
    }

    static final void logFragmentMessage(SettingsFragment fragment, String message, String[] options, JoinPoint joinPoint) {
        MifiLog.d(message, options);
    }

    /**
     * This variant takes no fragment, matching the background icon check, which passes null as the
     * target.
     */
    static final void logMessage(String message, String[] options, JoinPoint joinPoint) {
        MifiLog.d(message, options);
    }
}
