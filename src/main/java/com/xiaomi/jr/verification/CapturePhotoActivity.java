/*
 * Captures one photo for a verification step, either from the camera preview or from an image
 * picked in the album, and writes it as filesDir/<photo_name>.jpg. onCreate deletes any earlier
 * file of that name, so getSavedPhotoPath afterwards finds only this capture's photo. The
 * CaptureHelper holds the camera from onResume to onPause, and the preview runs from surface
 * creation to surface destruction. Both the shutter path and the album path copy their bytes
 * through save(), and the page ends with RESULT_OK once a photo was taken.
 */
package com.xiaomi.jr.verification;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.hardware.Camera;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.ViewGroup;
import android.widget.Toast;

import com.xiaomi.jr.capturephoto.task.CaptureHelper;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Takes a photo with the camera, or picks one from the album, and saves it in the app's files
 * under the "photo_name" extra as a JPEG; answers RESULT_OK once a photo was taken. The layout
 * named by "mask_resource_id" is laid over the preview.
 */
public class CapturePhotoActivity extends Activity implements SurfaceHolder.Callback {
    private static final int REQUEST_ALBUM = 1;

    private CaptureHelper captureHelper;
    private String photoName;
    private boolean frontCamera;
    private int photoWidth;
    private int photoHeight;

    /** The saved photo of that name, or null when none was saved. */
    public static String getSavedPhotoPath(Context context, String photoName) {
        File file = photoFile(context, photoName);
        // An empty file counts as no photo; save() leaves one when its stream yields no bytes.
        return file.isFile() && file.length() > 0 ? file.getPath() : null;
    }

    private static File photoFile(Context context, String photoName) {
        // A null name still builds a path here, as "null.jpg".
        return new File(context.getFilesDir(), photoName + ".jpg");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.capture_photo_activity);
        Intent intent = getIntent();
        photoName = intent.getStringExtra("photo_name");
        frontCamera = intent.getBooleanExtra("is_front_camera", false);
        // Width and height default to 0 when the caller passes none.
        photoWidth = intent.getIntExtra("photo_width", 0);
        photoHeight = intent.getIntExtra("photo_height", 0);
        int mask = intent.getIntExtra("mask_resource_id", 0);
        if (mask != 0) {
            // The mask layout is attached inside the R.id.mask container, so it draws over the
            // preview.
            LayoutInflater.from(this).inflate(mask, (ViewGroup) findViewById(R.id.mask), true);
        }
        // an old photo of the same name does not count as this capture's
        photoFile(this, photoName).delete();
        ((SurfaceView) findViewById(R.id.preview)).getHolder().addCallback(this);
        captureHelper = new CaptureHelper(this,
                getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT);
        findViewById(R.id.shutter).setOnClickListener(v -> takePicture());
        findViewById(R.id.album).setOnClickListener(v -> pickFromAlbum());
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The camera is opened on each resume and freed on each pause, so it is held only while
        // the page is in front.
        captureHelper.open(frontCamera, photoHeight, photoWidth, false);
    }

    @Override
    protected void onPause() {
        captureHelper.release();
        super.onPause();
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        captureHelper.startPreview(holder, !frontCamera);
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // The preview stops with its surface; surfaceCreated starts it again when the surface
        // comes back.
        captureHelper.stop();
    }

    private void takePicture() {
        Camera camera = captureHelper.camera;
        // The helper holds no camera, for example when opening it failed; the shutter only shows a
        // message.
        if (camera == null) {
            Toast.makeText(this, R.string.capture_no_camera, Toast.LENGTH_SHORT).show();
            return;
        }
        // Only the JPEG callback is given; the shutter and raw callbacks are null.
        camera.takePicture(null, null, (data, c) -> {
            // A camera that gives no picture saves nothing; the caller finds no photo.
            if (data != null && data.length > 0) {
                save(new ByteArrayInputStream(data));
            }
            setResult(RESULT_OK);
            finish();
        });
    }

    private void pickFromAlbum() {
        Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        intent.setType("image/*");
        startActivityForResult(intent, REQUEST_ALBUM);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick, or an answer without a URI, leaves the page open for another try.
        if (requestCode == REQUEST_ALBUM && resultCode == RESULT_OK && data != null && data.getData() != null) {
            try (InputStream in = getContentResolver().openInputStream(data.getData())) {
                save(in);
                // save() handles its own write errors, so success is judged by the file it left;
                // on failure the page stays open.
                if (getSavedPhotoPath(this, photoName) != null) {
                    setResult(RESULT_OK);
                    finish();
                }
            } catch (IOException | SecurityException e) {
                Toast.makeText(this, R.string.manual_verify_file_error, Toast.LENGTH_SHORT).show();
            }
        }
    }

    private void save(InputStream in) {
        try (OutputStream out = new FileOutputStream(photoFile(this, photoName))) {
            // Copies in 8 KB chunks until read returns -1.
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
        } catch (IOException e) {
            // The partial file is removed, so getSavedPhotoPath reports no photo instead of a
            // broken one.
            photoFile(this, photoName).delete();
            Toast.makeText(this, R.string.manual_verify_file_error, Toast.LENGTH_SHORT).show();
        }
    }
}
