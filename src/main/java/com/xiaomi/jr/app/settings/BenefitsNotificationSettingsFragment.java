/*
 * Backs two notification switches, SMS and system, with one BenefitsSettings object kept on the
 * server. Each onResume reports an exposure for each switch that exists and attaches the change
 * listener, then fetches the server settings, replacing the local object and updating both
 * switches. A toggle changes the local object and the switch, then posts the whole object back.
 * The change listener always returns false, so only setChecked calls move the switches. The system
 * switch posts only when the device reports a non-empty OAID.
 */
package com.xiaomi.jr.app.settings;

import android.os.Bundle;
import android.text.TextUtils;

import androidx.preference.Preference;
import androidx.preference.SwitchPreferenceCompat;

import com.xiaomi.jr.app.R;
import com.xiaomi.jr.app.settings.benefits.BenefitsApi;
import com.xiaomi.jr.app.settings.benefits.BenefitsSettings;
import com.xiaomi.jr.common.utils.DeviceUtils;
import com.xiaomi.jr.common.utils.NetworkUtils;
import com.xiaomi.jr.common.utils.Utils;
import com.xiaomi.jr.http.model.ApiResponse;
import com.xiaomi.jr.sensorsdata.SensorsTracker;

import java.util.HashMap;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class BenefitsNotificationSettingsFragment extends BasePreferenceFragment implements Preference.OnPreferenceChangeListener {
  /**
   * Sent as element_position in the analytics events so the two switches can be told apart.
   */
  private static final String SMS_POSITION = "1";
  private static final String SYSTEM_POSITION = "2";
  private SwitchPreferenceCompat smsPreference;
  private SwitchPreferenceCompat systemPreference;
  /**
   * Starts as a default object, so a toggle made before any fetch succeeds still has something to
   * send. A successful fetch replaces it as a whole.
   */
  private BenefitsSettings benefitsSettings = new BenefitsSettings();

  private void fetchSettings() {
    // When offline, a toast is shown and no request is made, so the switches keep their current
    // states.
    if (!NetworkUtils.isNetworkAvailable(getActivity())) {
      Utils.showToast(getContext(), R.string.network_not_available, 0);
      return;
    }
    BenefitsApi.getInstance().getService().getSettings().enqueue(new Callback<ApiResponse<BenefitsSettings>>() {
      @Override
      public void onResponse(Call<ApiResponse<BenefitsSettings>> call, Response<ApiResponse<BenefitsSettings>> response) {
        // A non-successful status, an empty body or null data leaves both the local object and the
        // switches unchanged. The failure callback below does the same.
        if (response.isSuccessful() && response.body() != null) {
          BenefitsSettings data = response.body().getData();
          if (data != null) {
            benefitsSettings = data;
            // findPreference returns null if the XML lacks the key, so each switch is checked
            // before use.
            if (smsPreference != null) {
              smsPreference.setChecked(data.isSmsEnabled());
            }
            if (systemPreference != null) {
              systemPreference.setChecked(data.isSystemEnabled());
            }
          }
        }
      }

      @Override
      public void onFailure(Call<ApiResponse<BenefitsSettings>> call, Throwable t) {
      }
    });
  }

  private void saveSettings() {
    // Sends the request form of the entire object, so both flags go to the server even when only
    // one switch changed. Only a failed call gives user feedback; the success body is not read.
    BenefitsApi.getInstance().getService().updateSettings(benefitsSettings.toRequest()).enqueue(new Callback<ApiResponse<BenefitsSettings>>() {
      @Override
      public void onResponse(Call<ApiResponse<BenefitsSettings>> call, Response<ApiResponse<BenefitsSettings>> response) {

      }

      @Override
      public void onFailure(Call<ApiResponse<BenefitsSettings>> call, Throwable t) {
        Utils.showToast(getActivity(), R.string.benefits_notification_set_failed, 0);
      }
    });
  }

  public void bindSmsPreference() {
    if (smsPreference == null) return;
    reportExpose(getString(R.string.stat_event_benefits_notification_sms), SMS_POSITION);
    // The same method also serves as the OnPreferenceChangeListener of the class.
    smsPreference.setOnPreferenceChangeListener(this::onPreferenceChange);
  }

  public void bindSystemPreference() {
    if (systemPreference == null) return;
    reportExpose(getString(R.string.stat_event_benefits_notification_system), SYSTEM_POSITION);
    systemPreference.setOnPreferenceChangeListener(this::onPreferenceChange);
  }

  @Override
  public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
    // These two keys must match the case labels in onPreferenceChange, or toggles fall through the
    // switch without effect.
    setPreferencesFromResource(R.xml.preference_benefits_notification, rootKey);
    smsPreference = findPreference("benefits_notification_sms");
    systemPreference = findPreference("benefits_notification_system");
  }

  @Override
  public boolean onPreferenceClick(Preference preference) {
    return false;
  }

  @Override
  public boolean onPreferenceChange(Preference preference, Object o) {
    // Returning false here leaves the switch at its old state, since nothing calls setChecked on
    // this path.
    if (!NetworkUtils.isNetworkAvailable(getContext())) {
      Utils.showToast(getContext(), R.string.network_not_available, 0);
      return false;
    }
    // The new value of a SwitchPreferenceCompat is a Boolean, so the unboxing cast holds for both
    // keys.
    boolean isChecked = (boolean) o;
    switch (preference.getKey()) {
      case "benefits_notification_sms":
        benefitsSettings.setSmsEnabled(isChecked);
        // The switch is set here by hand because the false returned at the end stops the framework
        // from applying the new value itself.
        smsPreference.setChecked(isChecked);
        saveSettings();
        reportClick(getString(R.string.stat_event_benefits_notification_sms), SMS_POSITION);
        break;
      case "benefits_notification_system":
        benefitsSettings.setSystemEnabled(isChecked);
        systemPreference.setChecked(isChecked);
        // Without an OAID the local flag and the switch still change but nothing is posted. A
        // later SMS toggle posts the whole object, system flag included.
        if (!TextUtils.isEmpty(DeviceUtils.getOaid(getActivity()))) {
          saveSettings();
        } else {
          Utils.showToast(getActivity(), R.string.benefits_notification_set_failed_no_oaid, 0);
        }
        reportClick(getString(R.string.stat_event_benefits_notification_system), SYSTEM_POSITION);
        break;
    }
    return false;
  }

  @Override
  public void onResume() {
    super.onResume();
    // Listeners are bound before the fetch. The fetch updates switches through setChecked, which
    // does not call the change listener, so it triggers no save.
    bindSmsPreference();
    bindSystemPreference();
    fetchSettings();
  }

  /**
   * Logged as event "$AppClick". It uses the same parameter set as reportExpose, which logs
   * "AppExpose" instead.
   */
  private static void reportClick(String statEventId, String position) {
    Map<String, String> param = new HashMap<>();
    param.put("element_id", statEventId);
    param.put("element_position", position);
    param.put("screen_area", "Market_Auth_switch");
    param.put("screen_title", "Market_Auth");
    param.put("stat", "N/A");
    SensorsTracker.getInstance().track("$AppClick", param);
  }

  private static void reportExpose(String statEventId, String position) {
    Map<String, String> param = new HashMap<>();
    param.put("element_id", statEventId);
    param.put("element_position", position);
    param.put("screen_area", "Market_Auth_switch");
    param.put("screen_title", "Market_Auth");
    param.put("stat", "N/A");
    SensorsTracker.getInstance().track("AppExpose", param);
  }
}
