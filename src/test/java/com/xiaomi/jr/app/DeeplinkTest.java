/*
 * Opens links the ways the app receives them (a browsable VIEW intent, DeeplinkUtils.openDeeplink
 * and a notification intent) and checks where each one lands. openLink asserts that the manifest
 * routes a link to DeeplinkEntryActivity, then follows each activity started in turn, so it
 * returns the one left on top. webUrl reads the last URL loaded into a screen's first WebView,
 * which is how the tests check a page-backed screen.
 */
package com.xiaomi.jr.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.webkit.WebView;

import com.xiaomi.jr.MiFinanceActivity;
import com.xiaomi.jr.NotificationActivity;
import com.xiaomi.jr.Screen;
import com.xiaomi.jr.app.visitor.VisitorDescActivity;
import com.xiaomi.jr.deeplink.DeeplinkUtils;
import com.xiaomi.jr.scaffold.LinkableActivity;
import com.xiaomi.jr.scaffold.config.UrlConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class DeeplinkTest {

    /** Opens a link the way a browser does: through the entry activity the manifest declares. */
    private static Activity openLink(String link) throws Exception {
        // CATEGORY_BROWSABLE makes the intent match the filters a link tapped in a browser would
        // match.
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(link)).addCategory(Intent.CATEGORY_BROWSABLE);
        intent.setComponent(intent.resolveActivity(RuntimeEnvironment.getApplication().getPackageManager()));
        // The entry activity, not the target screen, must receive the link; routing happens after
        // it.
        assertEquals(DeeplinkEntryActivity.class.getName(), intent.getComponent().getClassName());
        return Screen.start(intent);
    }

    private static String webUrl(Activity activity) {
        // Depth-first search of the window; the screen is assumed to hold a WebView.
        WebView webView = (WebView) Screen.find(activity.getWindow().getDecorView(), WebView.class);
        return shadowOf(webView).getLastLoadedUrl();
    }

    @Test
    public void mifiLinkLandsOnItsScreen() throws Exception {
        // The custom scheme reuses BASE_URL's host and port, so only the scheme differs from an
        // ordinary app link.
        String base = Uri.parse(UrlConfig.BASE_URL).getEncodedAuthority();
        Activity activity = openLink("mifi://" + base + "/app/visitor");
        assertTrue(activity instanceof VisitorDescActivity);
    }

    @Test
    public void deprecatedTabLinkSelectsThatTabOnTheHomeScreen() throws Exception {
        MiFinanceActivity home = (MiFinanceActivity) openLink(UrlConfig.BASE_URL + "app/mine");
        // Fires layout listeners by hand, so work that waits for the first layout runs before the
        // asserts.
        home.getWindow().getDecorView().getViewTreeObserver().dispatchOnGlobalLayout();
        // The last path segment, "mine", reaches the home intent as its "id" extra.
        assertEquals("mine", home.getIntent().getStringExtra("id"));
        // Screen.text lists each WebView as a "(web page URL)" line, so the selected tab's page
        // path shows up in it.
        assertTrue(Screen.text(home), Screen.text(home).contains("page/mine"));
    }

    @Test
    public void linkWithNoRouteOpensTheWebPage() throws Exception {
        Activity activity = openLink(UrlConfig.BASE_URL + "app/help?topic=cards");
        assertTrue(activity instanceof LinkableActivity);
        // The query string is kept unchanged in the URL the page loads.
        assertEquals(UrlConfig.BASE_URL + "app/help?topic=cards", webUrl(activity));
    }

    @Test
    public void untrustedRedirectIsRefused() throws Exception {
        // The target goes in encoded as the url parameter; the app refuses it with a toast and
        // starts nothing, so Screen.next returns null.
        openLink(UrlConfig.BASE_URL + "app/redirect?url=" + Uri.encode("https://elsewhere.example/pay"));
        assertTrue(ShadowToast.getTextOfLatestToast().contains("Untrusted redirect"));
        assertNull(Screen.next());
    }

    @Test
    public void walletCenterWithoutThePaymentAppOpensTheWebPage() throws Exception {
        Activity home = Screen.start(Screen.launcher());
        // the payment app is not installed: starting it fails as on a device
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        // With the payment app's activity unresolvable, the start fails and the link falls back to
        // a page in the app.
        DeeplinkUtils.openDeeplink(home, null, "https://wallet-center.example/");
        // Screen.start is fed the fallback page's intent that openDeeplink started.
        Activity page = Screen.start(Screen.next());
        assertTrue(page instanceof LinkableActivity);
        assertEquals("https://wallet-center.example/", webUrl(page));
    }

    @Test
    public void phoneLinkIsHandedToTheDialer() throws Exception {
        Activity home = Screen.start(Screen.launcher());
        // openDeeplink returns true when it has handled the link.
        assertTrue(DeeplinkUtils.openDeeplink(home, null, "tel:10086"));
        // Read from the raw list: Screen.next drops intents no activity resolves, as a dialer
        // intent may be here.
        Intent dial = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, dial.getAction());
        assertEquals(Uri.parse("tel:10086"), dial.getData());
    }

    @Test
    public void notificationLandingLoadsItsLink() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), NotificationActivity.class)
                .putExtra("url", UrlConfig.BASE_URL + "page/notice")
                .putExtra("message_category", "bill");
        // Built directly, since a notification starts this activity itself rather than through a
        // link.
        Activity activity = Robolectric.buildActivity(NotificationActivity.class, intent).setup().get();
        String url = webUrl(activity);
        // The URL may carry more parameters; the category extra must end up as a query parameter.
        assertTrue(url, url.startsWith(UrlConfig.BASE_URL + "page/notice") && url.contains("message_category=bill"));
    }
}
