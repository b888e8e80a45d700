package com.xiaomi.jr.verification;

import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.xiaomi.jr.genericverification.GenericVerification;

/**
 * Base of the system verification guide: the system check is the app's face check
 * (GenericVerification) with the launch parameters pass, partnerId, data and sign. A passed check
 * answers the caller; a failed one opens the result page, which offers a retry while tries are
 * left and manual verification once none are.
 */
public class BaseVerifyActivity extends BaseActivity {

    protected int verifyCount;

    protected void updateVerifyCount(int verifyCount) {
        this.verifyCount = verifyCount;
    }

    /** No system tries are left: only manual verification remains. */
    protected void onNoVerifyCount() {
        showResult(200202, 0, null);
    }

    protected void startCapture() {
        GenericVerification.startFaceVerify(this, param("pass"), param("partnerId"), param("data"),
                param("sign"), param("from"), (appContext, result, errorDesc) -> {
                    if (result != null) {
                        Intent answer = new Intent();
                        answer.putExtra("success", true);
                        answer.putExtra("code", result.code);
                        answer.putExtra("data", result.data);
                        setResult(RESULT_OK, answer);
                        finish();
                    } else if (!"cancel".equals(errorDesc)) {
                        // the face check failed: one system try is used up
                        int remain = verifyCount - 1;
                        showResult(remain > 0 ? 100 : 200202, remain, errorDesc);
                    }
                });
    }

    /** A launch parameter: from the extras, or from the link that started the page. */
    private String param(String name) {
        String value = getIntent().getStringExtra(name);
        Uri uri = getIntent().getData();
        if (TextUtils.isEmpty(value) && uri != null && uri.isHierarchical()) {
            value = uri.getQueryParameter(name);
        }
        return value;
    }

    private void showResult(int status, int systemRemain, String detail) {
        Intent extras = new Intent();
        extras.putExtra("status", status);
        extras.putExtra("system_remain", systemRemain);
        extras.putExtra("detail", detail);
        forward(SystemResultActivity.class, extras);
    }
}
