/*
 * Checks that the settings screen's Version row offers an update dialog only when the backend
 * reports a version code above the installed one. tapVersionWithOffer seeds the backend's update
 * answer, opens the settings link and builds SettingsActivity from the intent that link started.
 * It holds the screen at resume until a probe request to the same path has answered, then shows
 * the screen, taps the row and returns the screen's text for the tests to match.
 */
package com.xiaomi.jr.app.settings;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.xiaomi.jr.Screen;
import com.xiaomi.jr.app.R;
import com.xiaomi.jr.appupdate.AppUpdater;
import com.xiaomi.jr.common.utils.AppUtils;
import com.xiaomi.jr.common.utils.ClickUtils;
import com.xiaomi.jr.scaffold.config.BackendClient;
import com.xiaomi.jr.scaffold.url.UrlConfig;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Field;

@RunWith(RobolectricTestRunner.class)
public class UpdateCheckTest {

    /** Clicks are debounced app-wide and the JVM outlives each test's clock: no earlier tap counts. */
    @Before
    public void forgetEarlierClicks() throws Exception {
        // lastClickTime is static, so a tap in an earlier test could fall inside the debounce
        // window and get this test's tap dropped; resetting it to 0 prevents that.
        Field last = ClickUtils.class.getDeclaredField("lastClickTime");
        last.setAccessible(true);
        last.setLong(null, 0);
    }

    /**
     * Opens the settings link with this version on offer and shows the screen only once its check
     * has answered (an answer before the rows are bound), then taps the Version row.
     */
    private static String tapVersionWithOffer(long versionCode) throws Exception {
        // Only versionCode varies between tests; the other fields fill the dialog's text.
        Screen.backend().seed("api/app/update", "{\"versionCode\":" + versionCode
                + ",\"versionName\":\"9.9.9\",\"description\":\"Faster card folder\",\"url\":\"https://example.com/app\"}");
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse(UrlConfig.SETTINGS));
        link.setComponent(link.resolveActivity(RuntimeEnvironment.getApplication().getPackageManager()));
        // The link's entry activity starts the settings screen, whose intent Screen.next picks up
        // below.
        Robolectric.buildActivity(Class.forName(link.getComponent().getClassName()).asSubclass(Activity.class), link).setup();
        ShadowLooper.idleMainLooper();
        ActivityController<SettingsActivity> controller = Robolectric.buildActivity(SettingsActivity.class, Screen.next())
                .create().start().postCreate(null).resume();
        // the backend client answers in order: once this answers, the screen's check has too
        boolean[] answered = {false};
        // The probe uses the same path as the screen's check and relies on answers arriving in
        // order.
        BackendClient.get(AppUpdater.PATH, 0, (status, body) -> answered[0] = true);
        // Poll at most 50 times at 100 ms, about 5 s, idling each time so answers posted to the
        // main thread are delivered; if none comes, the test goes on and the asserts decide.
        for (int i = 0; i < 50 && !answered[0]; i++) {
            Thread.sleep(100);
            ShadowLooper.idleMainLooper();
        }
        Activity settings = controller.visible().get();
        // Idle so the now-visible rows are bound; the tap then goes to the row that holds the
        // version text.
        ShadowLooper.idleMainLooper();
        ((View) settings.findViewById(R.id.version_info).getParent()).performClick();
        ShadowLooper.idleMainLooper();
        return Screen.text(settings);
    }

    private static long installed() {
        return AppUtils.getVersionCode(RuntimeEnvironment.getApplication());
    }

    @Test
    public void newerVersionIsOfferedInTheUpdateDialog() throws Exception {
        String screen = tapVersionWithOffer(installed() + 1);
        // For example, installed 1 and offered 2: the row shows "New version available" and
        // tapping it opens the dialog.
        assertTrue(screen, screen.contains("New version available\n"));
        // The dialog's lines in Screen.lines format: title, texts, then each button in brackets.
        assertTrue(screen, screen.contains("## dialog\nNew version\nVersion 9.9.9 is available.\nFaster card folder\n[Later]\n[Update]"));
    }

    @Test
    public void sameVersionOffersNothing() throws Exception {
        // An equal version code is not newer, so no dialog opens.
        String screen = tapVersionWithOffer(installed());
        assertFalse(screen, screen.contains("## dialog"));
    }
}
