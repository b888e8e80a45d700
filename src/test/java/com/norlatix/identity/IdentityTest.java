/*
 * Tests the identity entries (verify identity, partner verify, face verify) and the identity
 * content provider, opened by deeplink or EntryManager. runPage records the page that a caller
 * started for a result in the shared sStarted and empties the queue of earlier starts. It then
 * builds that page and runs the main looper until the page finishes, starts something or shows a
 * dialog. leaveLiveness builds the face liveness screen the page opened, checks that it could not
 * start, and backs out of it. Results between pages are handed over by hand with receiveResult.
 */
package com.norlatix.identity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.accounts.Account;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.widget.Button;
import android.widget.TextView;

import com.baidu.idl.face.platform.ui.FaceSilenceLivenessVideoActivity;
import com.norlatix.PayFlow;
import com.norlatix.common.entry.EntryManager;
import com.xiaomi.jr.Screen;
import com.xiaomi.jr.deeplink.DeeplinkUtils;
import com.xiaomi.passport.accountmanager.XiaomiAccountManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
public class IdentityTest {

    /** Runs the main thread until the condition holds (server answers come from another thread). */
    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // At most 500 rounds of 10 ms, about five seconds plus idling time, before the final
        // assertion decides.
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(10);
        }
        assertTrue("timed out", condition.getAsBoolean());
    }

    /**
     * Shared between runPage and the tests: it holds the last for-result start, whose intent is
     * needed to deliver a result back with receiveResult.
     */
    private static ShadowActivity.IntentForResult sStarted;

    /** Starts the page the caller started for a result, and runs it until it waits or ends. */
    private static Activity runPage(Activity caller) throws Exception {
        // Idling first lets a pending start be recorded before it is read.
        ShadowLooper.idleMainLooper();
        sStarted = shadowOf(caller).getNextStartedActivityForResult();
        // Empties the queue of earlier starts, so later Screen.next calls see only what this page
        // starts.
        while (Screen.next() != null) {
            // what was started before this page
        }
        // The page class is taken from the started intent, so any entry's page can be run this
        // way.
        Activity page = Robolectric.buildActivity(Class.forName(sStarted.intent.getComponent().getClassName())
                .asSubclass(Activity.class), sStarted.intent).setup().get();
        waitFor(() -> page.isFinishing() || shadowOf(page).peekNextStartedActivity() != null
                || ShadowAlertDialog.getLatestAlertDialog() != null);
        return page;
    }

    /**
     * The liveness screen the page opened: its licence is refused, so the user can only go back.
     * Returns what it showed.
     */
    private static String leaveLiveness(Activity page) throws Exception {
        // The page starts the liveness screen only after its own work, hence the wait before
        // reading the queue.
        waitFor(() -> shadowOf(page).peekNextStartedActivity() != null);
        Intent intent = Screen.next();
        assertEquals(FaceSilenceLivenessVideoActivity.class.getName(), intent.getComponent().getClassName());
        Activity liveness = Robolectric.buildActivity(FaceSilenceLivenessVideoActivity.class, intent).setup().get();
        String text = Screen.text(liveness);
        assertTrue(text, text.contains("Face check could not start"));
        // Backing out is the only way off the screen once the licence is refused. Idling then lets
        // the page react to the returned result.
        liveness.onBackPressed();
        ShadowLooper.idleMainLooper();
        return text;
    }

    private static Activity home() throws Exception {
        return Screen.start(Screen.launcher());
    }

    /** The home screen, with the camera and photo permissions the face check asks for granted. */
    private static Activity homeWithCamera() throws Exception {
        // Granted before the launcher starts, so later checks of these permissions find them
        // already held.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.READ_MEDIA_IMAGES);
        return home();
    }

    @Test
    public void verifyIdentityLinkReturnsOkForAVerifiedIdentity() throws Exception {
        // With the identity already verified, the page finishes with RESULT_OK without showing
        // anything.
        Screen.backend().seed("api/identity/status", "{\"isIdVerified\":true}");
        Activity home = home();
        DeeplinkUtils.openDeeplink(home, null, "https://checkout.example/entry?id=norlatix.verifyIdentity&processId=p1");
        Activity page = runPage(home);
        waitFor(page::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(page).getResultCode());
    }

    @Test
    public void verifyIdentityGoesThroughTheIntroductionToAFailedFaceCheck() throws Exception {
        Screen.backend().seed("api/identity/status", "{\"isIdVerified\":false}");
        Activity home = homeWithCamera();
        DeeplinkUtils.openDeeplink(home, null, "https://checkout.example/entry?id=norlatix.verifyIdentity"
                + "&skipIntroduction=false&canCancel=true&userName=Li%20Lei");
        Activity page = runPage(home);

        // The introduction is itself started for a result by the page, so it runs through runPage
        // too.
        Activity intro = runPage(page);
        assertTrue(Screen.text(intro), Screen.text(intro).contains("[Skip]") && Screen.text(intro).contains("[Verify now]"));
        ((Button) intro.findViewById(R.id.intro_confirm)).performClick();
        assertTrue(intro.isFinishing());
        // The introduction's confirm result is passed back to the page by hand, and the page then
        // goes on to the liveness screen.
        shadowOf(page).receiveResult(sStarted.intent, shadowOf(intro).getResultCode(), shadowOf(intro).getResultIntent());
        ShadowLooper.idleMainLooper();

        // The user name from the link is shown on the liveness screen. Backing out ends the page
        // with result code 1 and errcode 2.
        assertTrue(leaveLiveness(page).contains("Li Lei"));
        assertTrue(page.isFinishing());
        assertEquals(1, shadowOf(page).getResultCode());
        assertEquals(2, shadowOf(page).getResultIntent().getIntExtra("errcode", 0));
    }

    @Test
    public void partnerVerifyReturnsTheMatchOrTheReview() throws Exception {
        Activity home = home();
        Screen.backend().seed("api/identity/partner/status",
                "{\"isIdVerified\":true,\"isMatch\":true,\"responseData\":\"matched-for-abc\"}");
        // When the server reports a match, the page returns RESULT_OK and passes the server's
        // responseData on unchanged.
        DeeplinkUtils.openDeeplink(home, null, "https://checkout.example/entry?id=norlatix.partnerIdentityVerify&requestData=abc");
        Activity page = runPage(home);
        waitFor(page::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(page).getResultCode());
        assertEquals("matched-for-abc", shadowOf(page).getResultIntent().getStringExtra("responseData"));

        Screen.backend().seed("api/identity/partner/status", "{\"isIdVerified\":true,\"needReview\":true}");
        // This link carries miref instead of requestData. When the server asks for review, the
        // page cancels with errcode 11.
        DeeplinkUtils.openDeeplink(home, null, "https://checkout.example/entry?id=norlatix.partnerIdentityVerify&miref=m1");
        Activity review = runPage(home);
        waitFor(review::isFinishing);
        assertEquals(Activity.RESULT_CANCELED, shadowOf(review).getResultCode());
        assertEquals(11, shadowOf(review).getResultIntent().getIntExtra("errcode", 0));
    }

    @Test
    public void partnerVerifyOfAnUnverifiedIdentityEndsWithTheFailedFaceCheck() throws Exception {
        Screen.backend().seed("api/identity/partner/status", "{\"isIdVerified\":false,\"processId\":\"p2\"}");
        Activity home = homeWithCamera();
        DeeplinkUtils.openDeeplink(home, null, "https://checkout.example/entry?id=norlatix.partnerIdentityVerify&requestData=abc");
        Activity page = runPage(home);
        leaveLiveness(page);
        assertTrue(page.isFinishing());
        assertEquals(1, shadowOf(page).getResultCode());
        // An unverified identity goes straight to the liveness screen, and the refused licence
        // comes back as an errDesc starting "license refused".
        assertTrue(shadowOf(page).getResultIntent().getStringExtra("errDesc").startsWith("license refused"));
    }

    @Test
    public void partnerVerifyNeedsRequestDataOrMiref() throws Exception {
        Activity home = home();
        // An empty bundle has neither requestData nor miref, and the entry rejects it with an
        // IllegalArgumentException.
        assertThrows(IllegalArgumentException.class,
                () -> EntryManager.getInstance().startEntry("norlatix.partnerIdentityVerify", home, new Bundle(), 3));
    }

    @Test
    public void faceVerifyAfterAPartnerCheckAsksConsentThenReturnsTheCancelledLiveness() throws Exception {
        Screen.backend().seed("api/identity/partner/status", "{\"isIdVerified\":false,\"processId\":\"p2\"}");
        Activity home = homeWithCamera();
        DeeplinkUtils.openDeeplink(home, null, "https://checkout.example/entry?id=norlatix.partnerIdentityVerify"
                + "&requestData=abc&userName=Han%20Mei");
        // This first check uses a different user name than the face verify below, so the later
        // assertion proves the face verify shows no name from an earlier check.
        assertTrue(leaveLiveness(runPage(home)).contains("Han Mei"));

        DeeplinkUtils.openDeeplink(home, null, "https://checkout.example/entry?id=norlatix.faceVerify"
                + "&processId=p9&userName=Li%20Lei&faceVerifyScene=1");
        Activity page = runPage(home);
        // For this scene the face verify first shows a consent dialog, and the liveness screen
        // opens only after it is accepted.
        AlertDialog consent = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(consent.isShowing());
        TextView message = consent.findViewById(android.R.id.message);
        assertTrue(message.getText().toString().startsWith("To reset your pay password"));
        ((Spanned) message.getText()).getSpans(0, message.length(), ClickableSpan.class)[0].onClick(message);
        // The link in the consent message starts a web page whose "url" extra names the
        // declaration.
        assertTrue(Screen.next().getStringExtra("url").contains("face-info-pro-declare"));
        consent.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertFalse(leaveLiveness(page).contains("Han Mei"));
        // The face parameters posted to the server carry the link's processId as the token.
        assertTrue(PayFlow.stored("api/identity/face/params").contains("token=p9"));
        assertTrue(page.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(page).getResultCode());
        // Backing out of liveness here cancels with errDesc "cancel", unlike the result code 1
        // from the partner flow.
        assertEquals("cancel", shadowOf(page).getResultIntent().getStringExtra("errDesc"));
    }

    @Test
    public void identityProviderAnswersTheServersStatus() throws Exception {
        Screen.backend().seed("api/identity/status", "{\"isIdVerified\":true}");
        home();
        android.accounts.AccountManager.get(RuntimeEnvironment.getApplication()).addAccountExplicitly(
                new Account("13800000000", XiaomiAccountManager.LOCAL_ACCOUNT_TYPE), "pw", null);
        // The provider query runs on its own thread while waitFor runs the main looper, so
        // main-thread work the query may need can still run.
        ExecutorService caller = Executors.newSingleThreadExecutor();
        Future<int[]> answer = caller.submit((Callable<int[]>) () -> {
            try (Cursor cursor = RuntimeEnvironment.getApplication().getContentResolver().query(
                    Uri.parse("content://com.norlatix.identity.provider/identity_status/miref/abc"), null, null, null, null)) {
                // Columns 0 and 2 of the first row are compared with 0 and 1, for an account on
                // the device and a server that reports the identity verified.
                cursor.moveToFirst();
                return new int[]{cursor.getInt(0), cursor.getInt(2)};
            }
        });
        waitFor(answer::isDone);
        caller.shutdown();
        assertEquals(0, answer.get()[0]);
        assertEquals(1, answer.get()[1]);
    }
}
