package com.xiaomi.jr.verification;

import android.content.Intent;

import com.xiaomi.jr.common.client.ClientInfo;
import com.xiaomi.jr.common.model.ApiResult;
import com.xiaomi.jr.common.utils.DeviceUtils;
import com.xiaomi.jr.verification.api.ApiServiceFactory;

import java.io.File;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Base of the system verification guide: takes a front-camera photo, submits it and ends with the
 * caller's result, or opens the result page when the check fails or no tries are left.
 */
public class BaseVerifyActivity extends BaseActivity {
    private static final int REQUEST_CAPTURE = 2;
    private static final String PHOTO_NAME = "system_verify_photo";

    protected int verifyCount;

    protected void updateVerifyCount(int verifyCount) {
        this.verifyCount = verifyCount;
    }

    /** No system tries are left: only manual verification remains. */
    protected void onNoVerifyCount() {
        showResult(200202, 0, null);
    }

    protected void startCapture() {
        Intent intent = new Intent(this, CapturePhotoActivity.class);
        intent.putExtra("is_front_camera", true);
        intent.putExtra("photo_name", PHOTO_NAME);
        startActivityForResult(intent, REQUEST_CAPTURE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode != REQUEST_CAPTURE || resultCode != RESULT_OK) {
            return;
        }
        String photoPath = CapturePhotoActivity.getSavedPhotoPath(this, PHOTO_NAME);
        if (photoPath == null) {
            showResult(100, verifyCount, getString(R.string.manual_verify_no_photo));
            return;
        }
        File photo = new File(photoPath);
        Call<ApiResult<Integer>> call = ApiServiceFactory.getInstance(this).getVerifyService()
                .submitSystemVerify(DeviceUtils.getDeviceId(this),
                        new ClientInfo(this).build().encode().toString(),
                        MultipartBody.Part.createFormData("photo", photo.getName(),
                                RequestBody.create(MediaType.parse("image/jpeg"), photo)),
                        getIntent().getStringExtra("extra"));
        call.enqueue(new Callback<ApiResult<Integer>>() {
            @Override
            public void onResponse(Call<ApiResult<Integer>> call, Response<ApiResult<Integer>> response) {
                ApiResult<Integer> result = response.body();
                if (result != null && result.isSuccess()) {
                    Intent answer = new Intent();
                    answer.putExtra("success", true);
                    answer.putExtra("status", result.getData());
                    setResult(RESULT_OK, answer);
                    finish();
                } else {
                    int remain = verifyCount - 1;
                    showResult(remain > 0 ? 200201 : 200202, remain,
                            result != null ? result.getError() : null);
                }
            }

            @Override
            public void onFailure(Call<ApiResult<Integer>> call, Throwable t) {
                showResult(200201, verifyCount, t.getMessage());
            }
        });
    }

    private void showResult(int status, int systemRemain, String detail) {
        Intent extras = new Intent();
        extras.putExtra("status", status);
        extras.putExtra("system_remain", systemRemain);
        extras.putExtra("detail", detail);
        forward(SystemResultActivity.class, extras);
    }
}
