/*
 * Checks the settings screen. Opened from its link, it is titled "Settings" and shows "Version:
 * 1.0" in its version row. Tapping the follow-system dark-mode preference while the device theme
 * is dark turns following back on, so the default night mode becomes MODE_NIGHT_FOLLOW_SYSTEM.
 */
package com.xiaomi.jr.app.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.net.Uri;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatDelegate;
import androidx.preference.PreferenceFragmentCompat;

import com.xiaomi.jr.Screen;
import com.xiaomi.jr.app.R;
import com.xiaomi.jr.base.settings.DarkModeSettings;
import com.xiaomi.jr.scaffold.config.UrlConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    @Test
    public void settingsLinkOpensTheScreenTitledWithTheAppVersion() throws Exception {
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse(UrlConfig.BASE_URL + "app/moresettings"));
        link.setComponent(link.resolveActivity(RuntimeEnvironment.getApplication().getPackageManager()));
        // Screen.start follows the link's chain of started activities; the cast requires the
        // screen on top to be SettingsActivity.
        SettingsActivity settings = (SettingsActivity) Screen.start(link);

        assertEquals("Settings", settings.getSupportActionBar().getTitle());
        TextView version = settings.findViewById(R.id.version_info);
        // The failure message carries the screen's text, to show what the version row read
        // instead.
        assertTrue(Screen.text(settings), version != null && version.getText().toString().equals("Version: 1.0"));
    }

    @Test
    public void followingTheSystemTurnedOnInADarkThemeKeepsFollowingIt() {
        // turned off in an earlier run, while the system is dark
        DarkModeSettings.setFollowSystem(RuntimeEnvironment.getApplication(), false);
        // The +night qualifier makes the configuration dark, as a device in dark theme would be.
        RuntimeEnvironment.setQualifiers("+night");
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        // The preference fragment is taken to be the first fragment the screen holds.
        PreferenceFragmentCompat fragment = (PreferenceFragmentCompat) settings.getSupportFragmentManager().getFragments().get(0);
        try {
            fragment.findPreference("followSystemDarkMode").performClick();
            assertEquals(AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM, AppCompatDelegate.getDefaultNightMode());
        } finally {
            // The default night mode is static and outlives this test, so it is reset even if the
            // assertion fails.
            AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_UNSPECIFIED);
        }
    }
}
