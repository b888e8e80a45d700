package com.xiaomi.jr;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import com.xiaomi.jr.deeplink.DeeplinkUtils;

import backend.BackendServer;

/**
 * The README's start command (not part of the test run): opens the app under Robolectric the way a
 * user does, with the backend stand-in up, and prints what the screen shows.
 *   -Dlink=URL        opens a deeplink the way a link from outside the app does; a link the manifest
 *                     takes from no app (an entry link) the home screen follows through the app's router;
 *                     where it opens nothing, the home screen is printed with the toast it shows
 *   -Dactivity=CLASS  starts that activity
 *   neither           starts the launcher activity
 */
@RunWith(RobolectricTestRunner.class)
public class AppRunner {
    @Test
    public void run() throws Exception {
        BackendServer backend = new BackendServer(BackendServer.DEFAULT_PORT);
        backend.start();
        try {
            String link = System.getProperty("link", "");
            String activity = System.getProperty("activity", "");
            Intent intent;
            Activity top = null;
            if (!link.isEmpty()) {
                intent = new Intent(Intent.ACTION_VIEW, Uri.parse(link)).addCategory(Intent.CATEGORY_BROWSABLE);
                intent.setComponent(intent.resolveActivity(RuntimeEnvironment.getApplication().getPackageManager()));
                if (intent.getComponent() == null) {
                    top = Screen.start(Screen.launcher());
                    DeeplinkUtils.openDeeplink(top, null, link);
                    intent = Screen.next();
                }
            } else if (!activity.isEmpty()) {
                intent = new Intent().setClassName(RuntimeEnvironment.getApplication(), activity);
            } else {
                intent = Screen.launcher();
            }
            if (intent != null) {
                top = Screen.start(intent);
            }
            System.out.println("==== screen ====");
            System.out.println(Screen.text(top));
            if (ShadowToast.getTextOfLatestToast() != null) {
                System.out.println("(toast) " + ShadowToast.getTextOfLatestToast());
            }
            System.out.println("================");
        } finally {
            backend.stop();
        }
    }
}
