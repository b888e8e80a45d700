package com.xiaomi.jr.verification;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.hardware.Camera;
import android.net.Uri;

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
import java.util.function.Consumer;
import java.awt.image.BufferedImage;
import javax.imageio.ImageIO;

@RunWith(RobolectricTestRunner.class)
public class VerificationTest {

    /** The next page the app opened, once the backend has answered. */
    private static Intent awaitNext() throws InterruptedException {
        for (int i = 0; i < 100; i++) {
            ShadowLooper.idleMainLooper();
            Intent next = Screen.next();
            if (next != null) {
                return next;
            }
            Thread.sleep(50);
        }
        throw new AssertionError("no page opened");
    }

    private static Activity openManualVerify() throws Exception {
        Screen.backend().seed("api/verify/count", "0");
        Intent start = new Intent(RuntimeEnvironment.getApplication(), SystemGuideActivity.class)
                .putExtra("pass", "pass-token")
                .putExtra("resultUrl", UrlConfig.BASE_URL + "app/verify/result");
        Robolectric.buildActivity(SystemGuideActivity.class, start).setup();
        // no system tries left: the result page offers manual verification
        Activity result = Screen.start(awaitNext());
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

        Intent resultPage = awaitNext();
        assertEquals(LinkableActivity.class.getName(), resultPage.getComponent().getClassName());
        Uri result = shadowOf(manual).getResultIntent().getData();
        assertEquals(Activity.RESULT_OK, shadowOf(manual).getResultCode());
        assertEquals("true", result.getQueryParameter("manual"));
        assertEquals("201", result.getQueryParameter("status"));
        assertTrue(manual.isFinishing());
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
}
