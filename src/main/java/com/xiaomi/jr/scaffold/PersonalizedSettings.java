package com.xiaomi.jr.scaffold;

import android.content.Context;

import com.xiaomi.jr.common.utils.PrefsUtils;

/**
 * The personalized-content switch of the privacy settings. The static methods read and store the
 * setting (on by default, kept across logout). An instance belongs to a page whose content depends
 * on it: setEnabled tells that page when the switch changes, and storing stays with the static
 * setter.
 */
public class PersonalizedSettings {
    private static final String PREFS_FILE = "app_settings";
    private static final String KEY_PERSONALIZED = "personalized_enabled";

    private final OnChangeListener mListener;
    private boolean mEnabled;

    public interface OnChangeListener {
        void onPersonalizedChanged(boolean enabled);
    }

    public PersonalizedSettings(Context context, OnChangeListener listener) {
        mEnabled = isPersonalizedEnabled(context);
        mListener = listener;
    }

    public static boolean isPersonalizedEnabled(Context context) {
        return PrefsUtils.getBoolean(context, PREFS_FILE, KEY_PERSONALIZED, true);
    }

    public static void setPersonalizedEnabled(Context context, boolean enabled) {
        PrefsUtils.putBoolean(context, PREFS_FILE, KEY_PERSONALIZED, enabled);
    }

    /**
     * Calls the page's listener when the value differs from the one it last saw.
     */
    public void setEnabled(boolean enabled) {
        if (enabled == mEnabled) {
            return;
        }
        mEnabled = enabled;
        if (mListener != null) {
            mListener.onPersonalizedChanged(enabled);
        }
    }
}
