package com.xiaomi.jr.app.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.net.Uri;
import android.widget.TextView;

import com.xiaomi.jr.Screen;
import com.xiaomi.jr.app.R;
import com.xiaomi.jr.scaffold.config.UrlConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    @Test
    public void settingsLinkOpensTheScreenTitledWithTheAppVersion() throws Exception {
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse(UrlConfig.BASE_URL + "app/moresettings"));
        link.setComponent(link.resolveActivity(RuntimeEnvironment.getApplication().getPackageManager()));
        SettingsActivity settings = (SettingsActivity) Screen.start(link);

        assertEquals("Settings", settings.getSupportActionBar().getTitle());
        TextView version = settings.findViewById(R.id.version_info);
        assertTrue(Screen.text(settings), version != null && version.getText().toString().equals("Version: 1.0"));
    }
}
