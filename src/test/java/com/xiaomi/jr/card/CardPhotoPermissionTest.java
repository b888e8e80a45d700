package com.xiaomi.jr.card;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.provider.MediaStore;

import com.xiaomi.jr.card.add.CardAdditionActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class CardPhotoPermissionTest {

    @Test
    public void cameraPermissionIsAskedBeforeThePhotoIsTaken() {
        // as the card folder's "add other card" action opens the form
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CardAdditionActivity.class);
        intent.putExtra("key_card_type", CardAdditionActivity.AdditionMode.ADD_OTHER);
        CardAdditionActivity activity = Robolectric.buildActivity(CardAdditionActivity.class, intent).setup().get();
        activity.findViewById(R.id.add_button).performClick();
        ShadowLooper.idleMainLooper();
        Dialog sheet = ShadowDialog.getLatestDialog();
        sheet.findViewById(R.id.from_camera).performClick();
        ShadowLooper.idleMainLooper();

        ShadowActivity shadow = shadowOf(activity);
        ShadowActivity.PermissionsRequest request = shadow.getLastRequestedPermission();
        assertEquals(Manifest.permission.CAMERA, request.requestedPermissions[0]);
        // only the system's permission request is up, no camera yet
        assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, shadow.getNextStartedActivityForResult().intent.getAction());
        assertNull(shadow.getNextStartedActivityForResult());

        shadow.grantPermissions(Manifest.permission.CAMERA);
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[] {PackageManager.PERMISSION_GRANTED});
        ShadowLooper.idleMainLooper();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, shadow.getNextStartedActivityForResult().intent.getAction());
    }

    @Test
    public void photoSheetOpenWhileTheScreenTurnsClosesInsteadOfCrashing() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CardAdditionActivity.class);
        intent.putExtra("key_card_type", CardAdditionActivity.AdditionMode.ADD_OTHER);
        ActivityController<CardAdditionActivity> controller = Robolectric.buildActivity(CardAdditionActivity.class, intent).setup();
        controller.get().findViewById(R.id.add_button).performClick();
        ShadowLooper.idleMainLooper();

        controller.recreate();
        ShadowLooper.idleMainLooper();
        assertFalse(controller.get().isFinishing());
        assertNull(controller.get().getSupportFragmentManager().findFragmentByTag("card_addition_options"));
    }
}
