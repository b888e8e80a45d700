/*
 * Handles a change of the restore-desktop-icon switch. Turning it on asks WalletLogger to restore
 * the app icon, then logs the action and records a stat event through the fragment. Turning it off
 * does nothing.
 */
package com.xiaomi.jr.app.settings;

import androidx.preference.Preference;

import com.norlatix.wallet.api.WalletLogger;
import com.xiaomi.jr.app.R;
import com.xiaomi.jr.common.utils.MifiLog;

class RestoreDesktopListener implements Preference.OnPreferenceChangeListener {
    final SettingsFragment settingsFragment;

    RestoreDesktopListener(SettingsFragment fragment) {
        settingsFragment = fragment;
    }

    @Override
    public boolean onPreferenceChange(Preference preference, Object newValue) {
        boolean checked = (boolean) newValue;
        if (checked) {
            WalletLogger.restoreDesktopIcon(settingsFragment.getContext());
            MifiLog.d("restore desktop icon");

            settingsFragment.trackEvent(R.string.stat_event_restore_desktop_icon, null,
                    R.string.stat_event_restore_desktop_icon);
        }
        // Returning the new value accepts only the on state, so an off change is rejected and the
        // switch stays as it was.
        return checked;
    }
}
