package com.xiaomi.jr.verification;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.hardware.Camera;
import android.net.Uri;
import android.view.View;

import com.baidu.idl.face.platform.ui.FaceSilenceLivenessVideoActivity;
import com.xiaomi.jr.Screen;
import com.xiaomi.jr.scaffold.LinkableActivity;
import com.xiaomi.jr.scaffold.config.UrlConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.function.BooleanSupplier;
import java.util.function.Consumer;
import java.awt.image.BufferedImage;
import javax.imageio.ImageIO;

@RunWith(RobolectricTestRunner.class)
public class VerificationTest {

    /** Waits for the backend's answer to reach the page. */
    private static void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 100 && !done.getAsBoolean(); i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
        }
        assertTrue(done.getAsBoolean());
    }

    /** The guide with one system try: the face check fails, which leaves manual verification. */
    private static Activity openManualVerify() throws Exception {
        Screen.backend().seed("api/verify/count", "1");
        Intent start = new Intent(RuntimeEnvironment.getApplication(), SystemGuideActivity.class)
                .putExtra("pass", "pass-token")
                .putExtra("resultUrl", UrlConfig.BASE_URL + "app/verify/result");
        Activity guide = Robolectric.buildActivity(SystemGuideActivity.class, start).setup().get();
        await(() -> guide.findViewById(R.id.normal_page).getVisibility() == View.VISIBLE);
        guide.findViewById(R.id.intelli_verify).performClick();
        // the face SDK's licence is refused: the user can only leave the liveness page
        Intent liveness = Screen.next();
        assertEquals(FaceSilenceLivenessVideoActivity.class.getName(), liveness.getComponent().getClassName());
        Robolectric.buildActivity(FaceSilenceLivenessVideoActivity.class, liveness).setup().get().onBackPressed();
        Activity result = Screen.start(Screen.next());
        assertTrue(Screen.text(result), Screen.text(result).contains("[人工认证]"));
        result.findViewById(R.id.action).performClick();
        return Screen.start(Screen.next());
    }

    /** Takes a photo on the capture page the manual page opens, as given, and hands it back. */
    private static void capture(Activity manual, Consumer<Activity> takePhoto) throws Exception {
        manual.findViewById(R.id.capture_photo).performClick();
        Intent captureIntent = shadowOf(manual).getNextStartedActivityForResult().intent;
        Activity capture = Robolectric.buildActivity(CapturePhotoActivity.class, captureIntent).setup().get();
        takePhoto.accept(capture);
        assertTrue(capture.isFinishing());
        shadowOf(manual).receiveResult(captureIntent, shadowOf(capture).getResultCode(), null);
    }

    @Test
    public void manualVerificationUploadsTheAlbumPhotoAndAnswersTheCaller() throws Exception {
        Activity manual = openManualVerify();
        File picked = File.createTempFile("album", ".jpg");
        ImageIO.write(new BufferedImage(60, 80, BufferedImage.TYPE_INT_RGB), "jpg", picked);
        capture(manual, capture -> {
            capture.findViewById(R.id.album).performClick();
            Intent pick = shadowOf(capture).getNextStartedActivityForResult().intent;
            assertEquals(Intent.ACTION_PICK, pick.getAction());
            shadowOf(capture).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
        });
        manual.findViewById(R.id.commit_verify).performClick();

        await(manual::isFinishing);
        assertEquals(LinkableActivity.class.getName(), Screen.next().getComponent().getClassName());
        Uri result = shadowOf(manual).getResultIntent().getData();
        assertEquals(Activity.RESULT_OK, shadowOf(manual).getResultCode());
        assertEquals("true", result.getQueryParameter("manual"));
        assertEquals("201", result.getQueryParameter("status"));
    }

    @Test
    public void aCameraThatGivesNoPictureLeavesNothingToSubmit() throws Exception {
        Camera.CameraInfo front = new Camera.CameraInfo();
        front.facing = Camera.CameraInfo.CAMERA_FACING_FRONT;
        ShadowCamera.addCameraInfo(0, front);
        Activity manual = openManualVerify();
        capture(manual, capture -> capture.findViewById(R.id.shutter).performClick());
        manual.findViewById(R.id.commit_verify).performClick();
        assertEquals(manual.getString(R.string.manual_verify_no_photo), ShadowToast.getTextOfLatestToast());
        assertFalse(manual.isFinishing());
    }

    @Test
    public void guideOffersARetryWhenTheServerSendsNoCount() throws Exception {
        Screen.backend().seed("api/verify/count", "null");
        Intent start = new Intent(RuntimeEnvironment.getApplication(), SystemGuideActivity.class)
                .putExtra("pass", "pass-token");
        Activity guide = Robolectric.buildActivity(SystemGuideActivity.class, start).setup().get();
        await(() -> guide.findViewById(R.id.exception_page).getVisibility() == View.VISIBLE);
        assertTrue(Screen.text(guide), Screen.text(guide).contains("[" + guide.getString(R.string.retry) + "]"));
    }
}
