/*
 * Tests the home activity's tabs. It checks which tab a launcher intent, an id extra or
 * onNewIntent selects, the double back press that exits, and a configuration fetched from the
 * backend replacing the built-in tabs. open() starts the activity through Screen and fires one
 * global layout, which is when the tab is selected. currentTab reads the id of the page the view
 * pager shows. ConfigurationManager keeps a fetched configuration for the whole process, so the
 * configuration test puts the bundled one back in a finally block.
 */
package com.xiaomi.jr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;

import com.xiaomi.jr.configuration.ConfigurationManager;
import com.xiaomi.jr.web.WebFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.TimeUnit;

import backend.BackendServer;

@RunWith(RobolectricTestRunner.class)
public class MiFinanceActivityTest {
    private BackendServer backend;

    @Before
    public void startBackend() throws Exception {
        backend = Screen.backend();
    }

    private MiFinanceActivity open(Intent intent) throws Exception {
        MiFinanceActivity activity = (MiFinanceActivity) Screen.start(intent);
        // the tab named by the intent is selected on the first layout pass
        activity.getWindow().getDecorView().getViewTreeObserver().dispatchOnGlobalLayout();
        return activity;
    }

    private static String currentTab(MiFinanceActivity activity) {
        // The pager's current position indexes mTabs, so this reads the selected tab's id.
        return activity.mTabs.get(activity.mViewPager.getCurrentItem()).id;
    }

    @Test
    public void launcherShowsHomeTabsWithTheDefaultSelected() throws Exception {
        MiFinanceActivity activity = open(Screen.launcher());

        String screen = Screen.text(activity);
        assertTrue(screen, screen.contains("Home") && screen.contains("Benefits") && screen.contains("Me"));
        assertEquals("home", currentTab(activity));
        WebFragment page = (WebFragment) activity.getCurrentFragment();
        // The selected tab's page is a WebFragment whose url argument points at page/home.
        assertTrue(page.getArguments().getString("url").contains("page/home"));
    }

    @Test
    public void idExtraAndNewIntentSelectTheirTab() throws Exception {
        MiFinanceActivity activity = open(new Intent(Screen.launcher()).putExtra("id", "mine"));
        assertEquals("mine", currentTab(activity));

        // A new intent with another id moves the pager without recreating the activity.
        activity.onNewIntent(new Intent().putExtra("id", "benefits"));
        assertEquals("benefits", currentTab(activity));

        // an unknown id falls back to the first tab
        activity.onNewIntent(new Intent().putExtra("id", "nowhere"));
        assertEquals("home", currentTab(activity));
    }

    @Test
    public void backTwiceWithinTwoSecondsExits() throws Exception {
        MiFinanceActivity activity = open(Screen.launcher());

        activity.onBackPressed();
        // The first press only shows a toast asking to press again; the activity keeps running.
        assertTrue(ShadowToast.getTextOfLatestToast().contains("again"));
        assertFalse(activity.isFinishing());

        // the window closes after 2 s: one press then no longer exits
        ShadowLooper.idleMainLooper(2100, TimeUnit.MILLISECONDS);
        activity.onBackPressed();
        assertFalse(activity.isFinishing());

        // A second press inside the window started by the previous press finishes the activity.
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    /** Has the app fetch this configuration from the backend and waits until it is taken. */
    private void fetchConfiguration(String json, String defaultTabId) throws Exception {
        backend.seed("api/configuration", json);
        // The fetch result lands later, so the loop below polls for it.
        ConfigurationManager.getInstance().fetch(RuntimeEnvironment.getApplication(), null, 0L);
        // Polls up to 50 times at 100 ms, about 5 s, until defaultTabId shows the fetched
        // configuration has been taken.
        for (int i = 0; i < 50 && !defaultTabId.equals(ConfigurationManager.getInstance().getConfiguration().defaultTabId); i++) {
            Thread.sleep(100);
            ShadowLooper.idleMainLooper();
        }
        assertEquals(defaultTabId, ConfigurationManager.getInstance().getConfiguration().defaultTabId);
    }

    @Test
    public void serverConfigurationReplacesTheBuiltInOne() throws Exception {
        // A single server tab replaces the built-in three, and its defaultTabId selects it.
        fetchConfiguration("{\"tabs\":[{\"pageId\":\"news\",\"title\":\"News\",\"deeplink\":\"page/news\"}],"
                + "\"defaultTabId\":\"news\"}", "news");
        try {
            MiFinanceActivity activity = open(Screen.launcher());
            assertEquals(1, activity.mTabs.size());
            assertEquals("news", currentTab(activity));
        } finally {
            // the configuration is kept for the process, which the other tests share
            try (InputStream in = RuntimeEnvironment.getApplication().getResources().openRawResource(R.raw.configuration)) {
                // Restores the bundled raw configuration and waits for its default tab home, so
                // later tests in the same process see the built-in tabs.
                fetchConfiguration(new String(in.readAllBytes(), StandardCharsets.UTF_8), "home");
            }
        }
    }
}
