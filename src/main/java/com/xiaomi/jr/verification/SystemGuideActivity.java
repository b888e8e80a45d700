/*
 * Shows a guide page for system verification, first checking the launch parameters and then
 * fetching the remaining verification count. loadVerifyStatus shows a busy page, and its callback
 * switches to the normal page when the count is positive. It switches to an error page with a
 * retry button on failure, and hands off to onNoVerifyCount when the count is zero or less. The
 * show methods keep exactly one of the three pages visible, and the visible button starts capture
 * through the inherited startCapture.
 */
package com.xiaomi.jr.verification;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.xiaomi.jr.common.model.ApiResult;
import com.xiaomi.jr.common.stat.StatHelper;
import com.xiaomi.jr.verification.api.ApiServiceFactory;
import com.xiaomi.jr.verification.api.VerifyParamChecker;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class SystemGuideActivity extends BaseVerifyActivity {
    private View busyPage;
    private View exceptionPage;
    private View normalPage;
    private Button errorButton;
    private TextView errorMessage;

    private TextView intelliVerifyButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.system_guide_activity);

        busyPage = findViewById(R.id.busy_page);
        exceptionPage = findViewById(R.id.exception_page);
        normalPage = findViewById(R.id.normal_page);

        errorMessage = (TextView) findViewById(R.id.error_page_msg);
        // The default message and retry label are set here and again by showError whenever it
        // receives null arguments.
        errorMessage.setText(getResources().getString(R.string.system_guide_default_error));
        errorButton = (Button) findViewById(R.id.error_page_button);
        errorButton.setText(getResources().getString(R.string.retry));
        errorButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Retrying repeats the whole request, which switches back to the busy page.
                loadVerifyStatus();
            }
        });

        intelliVerifyButton = (TextView) findViewById(R.id.intelli_verify);
        intelliVerifyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startCapture();
            }
        });

        Bundle bundle = getIntent().getExtras();
        // Because && binds tighter than ||, the extras are validated when present, and the
        // intent's data URI is checked only when there are no extras. A failure on whichever
        // source is checked shows a toast and closes the screen without loading.
        if (bundle != null && !VerifyParamChecker.getInstance().isValid(bundle)
                || bundle == null && !VerifyParamChecker.getInstance().isValid(getIntent().getData())) {
            Toast.makeText(this, "缺少有效的登录信息", Toast.LENGTH_SHORT).show();
            finish();
        } else {
            loadVerifyStatus();
            StatHelper.trackEvent(this,
                    "loan",
                    getString(R.string.stat_system_guide),
                    null,
                    getIntent().getStringExtra("from"),
                    getIntent().getStringExtra("source"));
        }
    }

    private void loadVerifyStatus() {
        Call<ApiResult<Integer>> call = ApiServiceFactory.getInstance(this).getVerifyService().getVerifyCount();
        call.enqueue(new Callback<ApiResult<Integer>>() {
            @Override
            public void onResponse(Call<ApiResult<Integer>> call,
                                   Response<ApiResult<Integer>> response) {
                ApiResult<Integer> result = response.body();
                // A missing body, an unsuccessful result and null data all lead to the same
                // default error page.
                if (result != null && result.isSuccess() && result.getData() != null) {
                    int verifyCount = result.getData();
                    // Only a positive count leads to the normal page. Zero or a negative count
                    // goes to onNoVerifyCount instead.
                    if (verifyCount > 0) {
                        updateVerifyCount(verifyCount);

                        StatHelper.trackEvent(SystemGuideActivity.this,
                                getString(R.string.stat_category_system_verify),
                                getString(R.string.real_system_guide_stat),
                                null,
                                getIntent().getStringExtra("from"),
                                getIntent().getStringExtra("source"));
                        showNormal();
                    } else {
                        onNoVerifyCount();
                    }
                } else {
                    showError(null, null);
                }
            }

            @Override
            public void onFailure(Call<ApiResult<Integer>> call, Throwable t) {
                showError(null, null);
            }
        });
        // Runs right after enqueue, so the busy page appears before either callback switches
        // pages.
        showBusy();
    }

    @Override
    protected void updateVerifyCount(int verifyCount) {
        // The count fills the format placeholder of the button label resource before the base
        // class receives the same value.
        intelliVerifyButton.setText(String.format(
                getResources().getString(R.string.intelli_verify_btn_verify), verifyCount));
        super.updateVerifyCount(verifyCount);
    }

    private void showBusy() {
        busyPage.setVisibility(View.VISIBLE);
        exceptionPage.setVisibility(View.GONE);
        normalPage.setVisibility(View.GONE);
    }

    private void showError(String msg, String btnText) {
        // Null arguments fall back to the default error text and the retry label.
        errorMessage.setText(msg == null ? getResources().getString(R.string.system_guide_default_error) : msg);
        errorButton.setText(btnText == null ? getResources().getString(R.string.retry) : btnText);
        busyPage.setVisibility(View.GONE);
        exceptionPage.setVisibility(View.VISIBLE);
        normalPage.setVisibility(View.GONE);
    }

    private void showNormal() {
        busyPage.setVisibility(View.GONE);
        exceptionPage.setVisibility(View.GONE);
        normalPage.setVisibility(View.VISIBLE);
    }
}
