/*
 * Lets the user take a front-camera photo for manual verification and upload it with device and
 * location data. The capture button launches CapturePhotoActivity for a result, and
 * onActivityResult decodes the saved file, shows a scaled preview and reveals the commit button.
 * Commit looks up the saved file again by the same "manual_verify_photo" name and posts it in
 * submitPhoto. The success callback builds a result URL in gotoManualResult and opens it through
 * ResultRouter. The commit button's enabled flag keeps a second submit from starting while a
 * request is in flight.
 */
package com.xiaomi.jr.verification;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.location.Location;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Toast;

import com.miui.supportlite.app.SupportActivity;
import com.xiaomi.jr.common.utils.DeviceUtils;
import com.xiaomi.jr.common.client.ClientInfo;
import com.xiaomi.jr.common.model.ApiResult;
import com.xiaomi.jr.common.utils.NetworkUtils;
import com.xiaomi.jr.common.stat.StatHelper;
import com.xiaomi.jr.common.utils.ImageUtils;
import com.xiaomi.jr.common.utils.LocationUtils;
import com.xiaomi.jr.common.utils.Logger;
import com.xiaomi.jr.common.utils.UrlBuilder;
import com.xiaomi.jr.verification.api.ApiServiceFactory;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import java.io.File;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

public class ManualVerifyActivity extends SupportActivity {
    private ImageView photoView;
    private Button captureButton;
    private Button commitButton;
    /**
     * Full-size decoded photo kept after a capture. The commit handler uses it only to check that
     * a photo exists, while the upload reads the file from disk. It is recycled before being
     * replaced and again in onDestroy.
     */
    private Bitmap photoBitmap;
    /**
     * Base URL from the "resultUrl" extra, to which gotoManualResult appends the result
     * parameters.
     */
    private String resultUrl;
    /**
     * Value of the "extra" intent extra, passed unchanged as the last argument of the upload call.
     */
    private String extraParam;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.manual_verify_activity);

        Intent intent = getIntent();
        // Without a launch intent both fields stay null.
        if (intent != null) {
            resultUrl = intent.getStringExtra("resultUrl");
            extraParam = intent.getStringExtra("extra");
        }

        photoView = (ImageView) findViewById(R.id.photo);

        captureButton = (Button) findViewById(R.id.capture_photo);
        captureButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startCapture();
            }
        });

        commitButton = (Button) findViewById(R.id.commit_verify);
        commitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Disabling the button first means a second tap before the request finishes does
                // nothing. Each branch that does not start an upload re-enables it, and so do both
                // network callbacks.
                if (commitButton.isEnabled()) {
                    commitButton.setEnabled(false);
                    if (photoBitmap == null) {
                        Toast.makeText(ManualVerifyActivity.this, R.string.manual_verify_no_photo,
                                Toast.LENGTH_LONG).show();
                        commitButton.setEnabled(true);
                    } else {
                        // The path is looked up here by photo name rather than kept from
                        // onActivityResult, so a photo whose file cannot be found is rejected with
                        // the file-error toast.
                        String photoPath = CapturePhotoActivity.getSavedPhotoPath(ManualVerifyActivity.this,
                                "manual_verify_photo");
                        if (photoPath == null) {
                            Toast.makeText(ManualVerifyActivity.this,
                                    getString(R.string.manual_verify_file_error), Toast.LENGTH_LONG).show();
                            commitButton.setEnabled(true);
                        } else {
                            submitPhoto(new File(photoPath));
                        }
                    }
                }
            }
        });
        StatHelper.trackEvent(this,
                "loan",
                getString(R.string.stat_manual_verify),
                null,
                getIntent().getStringExtra("from"),
                getIntent().getStringExtra("source"));
    }

    private void startCapture() {
        // With no network the tap does nothing and no message is shown.
        if (NetworkUtils.isNetworkAvailable(this)) {
            Intent intent = new Intent(this, CapturePhotoActivity.class);
            // The width and height sent to the camera screen are the same 436 by 634 used to scale
            // the preview in onActivityResult.
            intent.putExtra("mask_resource_id", R.layout.capture_photo_manual_mask);
            intent.putExtra("is_front_camera", true);
            intent.putExtra("photo_name", "manual_verify_photo");
            intent.putExtra("photo_width", 436);
            intent.putExtra("photo_height", 634);
            // Request code 1 is the code onActivityResult checks for.
            startActivityForResult(intent, 1);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 1 && resultCode == RESULT_OK) {
            String photoPath = CapturePhotoActivity.getSavedPhotoPath(this, "manual_verify_photo");
            if (photoPath != null) {
                Bitmap originalBitmap = BitmapFactory.decodeFile(photoPath);

                // The preview shows the scaled result, while the field keeps the original decode.
                Bitmap scaledBitmap = ImageUtils.scaleBitmap(originalBitmap, 436, 634, 5);
                photoView.setImageBitmap(scaledBitmap);

                // Recycles the bitmap from any previous capture before the field is overwritten,
                // so repeated recaptures hold one full-size bitmap at a time.
                releaseBitmap();
                photoBitmap = originalBitmap;
            }
            // These button and visibility changes run on every OK result, even when no saved path
            // is found.
            captureButton.setText(R.string.action_recapture);
            captureButton.setTextColor(getResources().getColor(R.color.loan_action_bar_bg_color));
            captureButton.setBackgroundResource(R.drawable.light_blue_button_bg);
            commitButton.setVisibility(View.VISIBLE);
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    private void releaseBitmap() {
        // The isRecycled check and the nulling make repeated calls harmless, such as one from
        // onActivityResult followed by one from onDestroy.
        if (photoBitmap != null && !photoBitmap.isRecycled()) {
            photoBitmap.recycle();
            photoBitmap = null;
        }
    }

    private void submitPhoto(File photoFile) {
        // With no last known location, both longitude and latitude are sent as 0.
        Location location = LocationUtils.getLastKnownLocation(this);
        Call<ApiResult<Integer>> call = ApiServiceFactory.getInstance(this).getVerifyService()
                .submitManualVerify(DeviceUtils.getDeviceId(this),
                (location != null) ? location.getLongitude() : 0,
                (location != null) ? location.getLatitude() : 0,
                new ClientInfo(this).build().encode().toString(),
                MultipartBody.Part.createFormData("photo", photoFile.getName(),
                        RequestBody.create(MediaType.parse("image/jpeg"), photoFile)),
                extraParam);
        // The progress dialog is shown after enqueue, and each callback dismisses it before doing
        // anything else.
        call.enqueue(new Callback<ApiResult<Integer>>() {
            @Override
            public void onResponse(Call<ApiResult<Integer>> call,
                                   Response<ApiResult<Integer>> response) {
                ImageUtils.dismissProgress();
                ApiResult<Integer> result = response.body();

                // A missing body, an unsuccessful result or a result without data keeps the user
                // on this page so they can retry.
                if (result != null && result.isSuccess() && result.getData() != null) {
                    // success is always true here because the branch already required it. status
                    // carries the Integer data, unboxed to int.
                    gotoManualResult(result.isSuccess(), result.getData(), result.getCode());
                    finish();
                } else {
                    Toast.makeText(ManualVerifyActivity.this, R.string.manual_verify_fail_retry,
                            Toast.LENGTH_LONG).show();
                }
                commitButton.setEnabled(true);
            }

            @Override
            public void onFailure(Call<ApiResult<Integer>> call, Throwable t) {
                ImageUtils.dismissProgress();
                Toast.makeText(ManualVerifyActivity.this, R.string.manual_verify_net_error,
                        Toast.LENGTH_LONG).show();
                commitButton.setEnabled(true);
            }
        });
        ImageUtils.showProgress(this, getResources().getString(R.string.manual_submitting));
    }

    private void gotoManualResult(boolean success, int status, int code) {
        // Each UrlBuilder call receives the URL returned by the previous one, so the values are
        // added in order: manual, success, status and code, then from and source from the launch
        // intent. For example, a status of 2 with code 0 gives the values "true", "true", "2" and
        // "0" for the first four.
        String manualResultUrl = resultUrl;
        manualResultUrl = UrlBuilder.appendParam(
                manualResultUrl, "manual", "true");
        manualResultUrl = UrlBuilder.appendParam(
                manualResultUrl, "success", String.valueOf(success));
        manualResultUrl = UrlBuilder.appendParam(
                manualResultUrl, "status", String.valueOf(status));
        manualResultUrl = UrlBuilder.appendParam(
                manualResultUrl, "code", String.valueOf(code));
        manualResultUrl = UrlBuilder.appendFrom(
                manualResultUrl,
                getIntent().getStringExtra("from"));
        manualResultUrl = UrlBuilder.appendSource(
                manualResultUrl,
                getIntent().getStringExtra("source"));
        // Logs the complete URL before it is opened.
        Logger.debug("ManualVerifyActivity", "gotoManualResult: " + manualResultUrl);
        ResultRouter.getInstance().open(this,
                manualResultUrl, getResources().getString(R.string.manual_result_title));

        finish();
    }

    @Override
    protected void onDestroy() {
        releaseBitmap();
        super.onDestroy();
    }
}
