/*
 * Tests the app's sign-in flows under Robolectric: a card-folder link that needs login, the
 * add-account sheet, credential confirmation and logout. logIn is the step the other tests share.
 * It reads the login request the host started, builds AccountResultActivity from it, and builds
 * the login screen from that activity's for-result intent. It then submits a name and password and
 * passes the login screen's result code and intent back to AccountResultActivity by hand. Each
 * test then reads the outcome through AccountManager.get() or Screen.next(). This only works if
 * the host has asked for login first and the main looper is idled so posted work runs before each
 * assertion.
 */
package com.xiaomi.jr.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.Account;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.widget.CheckBox;
import android.widget.EditText;

import androidx.fragment.app.DialogFragment;

import com.xiaomi.jr.MiFinanceActivity;
import com.xiaomi.jr.Screen;
import com.xiaomi.jr.account.verify.VerifyResult;
import com.xiaomi.jr.app.DeeplinkEntryActivity;
import com.xiaomi.jr.app.accounts.MiFiAddSystemAccountActivity;
import com.xiaomi.jr.card.list.CardFolderListActivity;
import com.xiaomi.jr.common.utils.PrefsUtils;
import com.xiaomi.jr.scaffold.app.MiFiAppDelegate;
import com.xiaomi.jr.scaffold.config.UrlConfig;
import com.xiaomi.passport.R;
import com.xiaomi.passport.accountmanager.XiaomiAccountManager;
import com.xiaomi.passport.ui.PassportLoginActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AccountTest {

    /** Fills in and submits the sign-in stand-in's login screen that the host asked for. */
    public static void logIn(Activity host, String name, String password) {
        // Idle first so the login request the host posted has started its activity before it is
        // read.
        ShadowLooper.idleMainLooper();
        // getNextStartedActivity removes the intent it returns, so a second call for the same
        // request would get null.
        Intent trampoline = shadowOf(host).getNextStartedActivity();
        // The host never opens the login screen directly: it goes through AccountResultActivity,
        // which starts the login screen for a result.
        assertEquals(AccountResultActivity.class.getName(), trampoline.getComponent().getClassName());
        AccountResultActivity result = Robolectric.buildActivity(AccountResultActivity.class, trampoline).setup().get();
        ShadowActivity.IntentForResult forResult = shadowOf(result).getNextStartedActivityForResult();
        PassportLoginActivity login = Robolectric.buildActivity(PassportLoginActivity.class, forResult.intent).setup().get();
        ((EditText) login.findViewById(R.id.passport_login_user_name)).setText(name);
        ((EditText) login.findViewById(R.id.passport_login_password)).setText(password);
        // Robolectric does not carry an activity's result to the one that started it, so the
        // result that submit sets is handed over on the next line.
        login.findViewById(R.id.passport_login_submit).performClick();
        shadowOf(result).receiveResult(forResult.intent, shadowOf(login).getResultCode(), shadowOf(login).getResultIntent());
        // Idle again so the callbacks the result triggers have run before the caller asserts.
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void cardFolderLinkAsksForLoginThenGoesOn() throws Exception {
        // Screen.start follows each activity the launcher chain starts and returns the one on top;
        // the cast fails unless that is the home screen.
        MiFinanceActivity home = (MiFinanceActivity) Screen.start(Screen.launcher());
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse(UrlConfig.BASE_URL + "app/cardfolder"));
        // Resolve the component as the system would, so the assertion below checks that the
        // manifest routes this link to the entry activity.
        link.setComponent(link.resolveActivity(RuntimeEnvironment.getApplication().getPackageManager()));
        assertEquals(DeeplinkEntryActivity.class.getName(), link.getComponent().getClassName());
        Robolectric.buildActivity(DeeplinkEntryActivity.class, link).setup();
        ShadowLooper.idleMainLooper();
        // While signed out, the link must not open the card folder; the login request it causes is
        // what logIn reads from home below.
        assertFalse(AccountManager.get().isLoggedIn());

        logIn(home, "alice", "secret");

        assertTrue(AccountManager.get().isLoggedIn());
        assertEquals("alice", AccountManager.getUserId());
        // After sign-in, the activity the link pointed to is started, so Screen.next finds the
        // card folder list.
        Intent next = Screen.next();
        assertEquals(CardFolderListActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void addAccountSheetOffersItsThreeChoices() {
        // Seed a system account of the type the sheet looks for, so that its system-login choice
        // has an account to use.
        android.accounts.AccountManager.get(RuntimeEnvironment.getApplication()).addAccountExplicitly(
                new Account("13800000000", XiaomiAccountManager.SYSTEM_ACCOUNT_TYPE), "pw", null);

        // the system account needs the agreement box checked
        MiFiAddSystemAccountActivity sheet = Robolectric.buildActivity(MiFiAddSystemAccountActivity.class).setup().get();
        // The sheet's buttons live in a DialogFragment's dialog, not in the activity's own window.
        Dialog dialog = sheetDialog(sheet);
        dialog.findViewById(com.xiaomi.jr.R.id.system_login_button).performClick();
        // With the agreement box unchecked, the click keeps the sheet open and only shows a toast.
        assertFalse(sheet.isFinishing());
        assertNotNull(ShadowToast.getLatestToast());
        ((CheckBox) dialog.findViewById(com.xiaomi.jr.R.id.add_account_user_agreement_checkbox)).setChecked(true);
        dialog.findViewById(com.xiaomi.jr.R.id.system_login_button).performClick();
        // With the box checked, the same button finishes the sheet with RESULT_OK.
        assertEquals(Activity.RESULT_OK, shadowOf(sheet).getResultCode());

        // another sign-in hands back the login screen's intent
        sheet = Robolectric.buildActivity(MiFiAddSystemAccountActivity.class).setup().get();
        // Each case uses a fresh sheet, because the earlier one has already set its result.
        sheetDialog(sheet).findViewById(com.xiaomi.jr.R.id.start_signin_button).performClick();
        assertEquals(Activity.RESULT_CANCELED, shadowOf(sheet).getResultCode());
        // The login screen's intent comes back under the "intent" extra, for the caller to start.
        Intent login = shadowOf(sheet).getResultIntent().getParcelableExtra("intent");
        assertEquals(PassportLoginActivity.class.getName(), login.getComponent().getClassName());

        // cancel gives up with nothing
        sheet = Robolectric.buildActivity(MiFiAddSystemAccountActivity.class).setup().get();
        // Cancel is checked only by its result code and by the sheet finishing.
        sheetDialog(sheet).findViewById(com.xiaomi.jr.R.id.cancel_signin_button).performClick();
        assertEquals(Activity.RESULT_CANCELED, shadowOf(sheet).getResultCode());
        assertTrue(sheet.isFinishing());
    }

    private static Dialog sheetDialog(MiFiAddSystemAccountActivity sheet) {
        // Idle so the sheet's dialog fragment has been added; a missing "add_system_account" tag
        // would throw on the cast's null result.
        ShadowLooper.idleMainLooper();
        return ((DialogFragment) sheet.getSupportFragmentManager().findFragmentByTag("add_system_account")).getDialog();
    }

    @Test
    public void confirmCredentialsPassesOnTheRightPasswordAndReportsCancel() {
        Activity host = Robolectric.buildActivity(MiFinanceActivity.class).setup().get();
        // The empty callback only starts the login request that logIn completes.
        AccountManager.get().login(host, new LoginCallback() {
            @Override
            public void onLoginSuccess() {
            }
        });
        logIn(host, "bob", "pa55");

        // The request code travels in the args under KEY_REQUEST_CODE and comes back as the
        // request code of the started activity, 1001 here.
        Bundle args = new Bundle();
        args.putInt("KEY_REQUEST_CODE", 1001);
        List<VerifyResult> results = new ArrayList<>();
        // Results are only collected; this test judges the confirm screen by its result codes.
        CredentialHelper.confirmCredentials(host, args, results::add);
        ShadowLooper.idleMainLooper();
        ShadowActivity.IntentForResult confirm = shadowOf(host).getNextStartedActivityForResult();
        assertEquals(1001, confirm.requestCode);
        PassportLoginActivity screen = Robolectric.buildActivity(PassportLoginActivity.class, confirm.intent).setup().get();
        // The confirm screen is the login activity in a mode that isConfirmActivity recognizes.
        assertTrue(CredentialHelper.isConfirmActivity(screen));
        ((EditText) screen.findViewById(R.id.passport_login_password)).setText("wrong");
        // A wrong password ends with RESULT_FIRST_USER, not RESULT_CANCELED, so a caller can tell
        // it apart from the user backing out.
        screen.findViewById(R.id.passport_login_submit).performClick();
        assertEquals(Activity.RESULT_FIRST_USER, shadowOf(screen).getResultCode());

        // Each attempt builds a new screen from the same intent, so nothing typed earlier carries
        // over.
        screen = Robolectric.buildActivity(PassportLoginActivity.class, confirm.intent).setup().get();
        ((EditText) screen.findViewById(R.id.passport_login_password)).setText("pa55");
        screen.findViewById(R.id.passport_login_submit).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());

        screen = Robolectric.buildActivity(PassportLoginActivity.class, confirm.intent).setup().get();
        // Leaving with back, with nothing typed, gives RESULT_CANCELED.
        screen.onBackPressed();
        assertEquals(Activity.RESULT_CANCELED, shadowOf(screen).getResultCode());
    }

    @Test
    public void logoutClearsTheUsersDataAndRestartsHome() throws Exception {
        MiFinanceActivity home = (MiFinanceActivity) Screen.start(Screen.launcher());
        AccountManager.get().login(home, new LoginCallback() {
            @Override
            public void onLoginSuccess() {
            }
        });
        logIn(home, "carol", "s3cret");
        // The nickname is written through the user preference and read back from the
        // "user_profile" prefs below, so the test relies on that being the file behind it.
        MiFiAppDelegate.get().getUserPreference().putString("nickname", "Carol");

        MiFiAppDelegate.get().clearAndRestart();
        // Idle so the restart's posted work, finishing home and starting it again, has run.
        ShadowLooper.idleMainLooper();

        assertFalse(AccountManager.get().isLoggedIn());
        assertNull(PrefsUtils.getString(RuntimeEnvironment.getApplication(), "user_profile", "nickname"));
        assertTrue(home.isFinishing());
        // A new home activity is expected among the started activities after the old one finishes.
        Intent next = Screen.next();
        assertEquals(MiFinanceActivity.class.getName(), next.getComponent().getClassName());
    }
}
