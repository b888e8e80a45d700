/*
 * Checks that a browsable link opened while no activity of the app runs ends on the login screen
 * and, once signed in, on home. openColdAndSignIn empties ActivityStack, resolves the link and
 * follows its chain of started activities with Screen.start. It then submits the login form and
 * passes the result by hand to the AccountResultActivity it finds in ActivityStack, because
 * Robolectric does not deliver activity results itself.
 */
package com.xiaomi.jr.app;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.widget.EditText;

import com.xiaomi.jr.MiFinanceActivity;
import com.xiaomi.jr.Screen;
import com.xiaomi.jr.account.AccountManager;
import com.xiaomi.jr.account.AccountResultActivity;
import com.xiaomi.jr.scaffold.ActivityStack;
import com.xiaomi.jr.scaffold.config.UrlConfig;
import com.xiaomi.passport.R;
import com.xiaomi.passport.ui.PassportLoginActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class ColdLinkTest {

    /** Opens the link while no screen of the app runs: the sign-in screen shows, and after it, home. */
    private static void openColdAndSignIn(String path) throws Exception {
        // finishAll makes the start cold whatever earlier tests left in the stack.
        ActivityStack.get().finishAll();
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse(UrlConfig.BASE_URL + path)).addCategory(Intent.CATEGORY_BROWSABLE);
        link.setComponent(link.resolveActivity(RuntimeEnvironment.getApplication().getPackageManager()));
        Activity top = Screen.start(link);
        // The message carries the screen's text, to show where the chain stopped.
        assertTrue(path + ": " + Screen.text(top), top instanceof PassportLoginActivity);

        ((EditText) top.findViewById(R.id.passport_login_user_name)).setText("fay");
        ((EditText) top.findViewById(R.id.passport_login_password)).setText("pw");
        // Submitting sets the login screen's result, which is passed on below.
        top.findViewById(R.id.passport_login_submit).performClick();
        // An AccountResultActivity must be in the stack; if none is found, shadowOf gets null and
        // the test fails here.
        Activity result = ActivityStack.get().find(activity -> activity instanceof AccountResultActivity);
        shadowOf(result).receiveResult(top.getIntent(), shadowOf(top).getResultCode(), shadowOf(top).getResultIntent());
        ShadowLooper.idleMainLooper();
        assertTrue(AccountManager.get().isLoggedIn());
        // With a null predicate, find must return the home screen once sign-in has finished.
        assertTrue(ActivityStack.get().find(null) instanceof MiFinanceActivity);
    }

    @Test
    public void cardFolderLinkOpenedColdAsksForSignIn() throws Exception {
        openColdAndSignIn("app/cardfolder");
    }

    @Test
    public void loginLinkOpenedColdAsksForSignIn() throws Exception {
        openColdAndSignIn("app/login");
    }
}
