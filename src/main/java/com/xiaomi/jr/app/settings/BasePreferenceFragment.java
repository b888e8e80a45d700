package com.xiaomi.jr.app.settings;

import android.content.Context;

import androidx.preference.Preference;
import androidx.preference.PreferenceFragmentCompat;

import com.xiaomi.jr.app.R;
import com.xiaomi.jr.stats.StatUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * Base of the settings screens. Rows are addressed by key; a key the screen does not hold is
 * ignored, so one screen layout can leave rows out. Clicks of the rows passed to setClickListener
 * go to the subclass's onPreferenceClick.
 */
public abstract class BasePreferenceFragment extends PreferenceFragmentCompat
        implements Preference.OnPreferenceClickListener {

    protected void setPreferenceVisible(String key, boolean visible) {
        Preference preference = findPreference(key);
        if (preference != null) {
            preference.setVisible(visible);
        }
    }

    protected void setPreferenceEnabled(String key, boolean enabled) {
        Preference preference = findPreference(key);
        if (preference != null) {
            preference.setEnabled(enabled);
        }
    }

    /**
     * Routes the row's clicks to onPreferenceClick.
     */
    protected void setClickListener(String key) {
        Preference preference = findPreference(key);
        if (preference != null) {
            preference.setOnPreferenceClickListener(this);
        }
    }

    /**
     * Records a settings stat event. The label (a string resource) goes in with the params under
     * "label"; the caller's map is not changed. Nothing is recorded once the fragment is detached.
     */
    void trackEvent(int eventRes, Map<String, String> params, int labelRes) {
        Context context = getContext();
        if (context == null) {
            return;
        }
        Map<String, String> stat = params != null ? new HashMap<>(params) : new HashMap<>();
        stat.put("label", context.getString(labelRes));
        StatUtils.trackEvent(context, R.string.stat_category_setting, eventRes, stat);
    }

    /**
     * trackEvent for ids looked up by preference key: a null event id (a key without a stat)
     * records nothing, and a null label falls back to the event.
     */
    protected void reportStat(Integer eventRes, Map<String, String> params, Integer labelRes) {
        if (eventRes == null) {
            return;
        }
        trackEvent(eventRes, params, labelRes != null ? labelRes : eventRes);
    }
}
