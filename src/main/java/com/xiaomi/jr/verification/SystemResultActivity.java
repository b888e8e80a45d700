/*
 * Shows the outcome of a failed system identity check. It reads a status and a remaining-attempt
 * count from the launching intent, then fills the icon, subtitle, content and button for one of
 * three statuses and logs a matching stat event. The button's click handler uses the same status
 * to choose between retrying and starting manual verification. isHandledCode lists the statuses
 * this screen renders, so it and both switches in onCreate must stay in step.
 */
package com.xiaomi.jr.verification;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.xiaomi.jr.common.stat.StatHelper;

/**
 * 系统验证结果页
 */
public class SystemResultActivity extends BaseActivity {

    private ImageView iconView;

    private TextView subtitleView;

    private TextView contentView;

    private Button actionButton;

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.system_verify_result_activity);
        // Both default to 0, so a missing intent or extra matches no status branch and gives a
        // retry count of zero.
        int status = 0;
        int systemRemain = 0;
        final Intent intent = getIntent();
        if (intent != null) {
            intent.getBooleanExtra("success", false);
            status = intent.getIntExtra("status", 0);
            String code = intent.getStringExtra("code");
            try {
                Integer.parseInt(code);
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
            systemRemain = intent.getIntExtra("system_remain", 0);
        }

        // Calls the base method directly rather than the override, because the override writes to
        // actionButton, which stays null until findViewById below.
        super.showRetryCount(systemRemain);
        iconView = (ImageView) findViewById(R.id.icon);
        subtitleView = (TextView) findViewById(R.id.subtitle);
        contentView = (TextView) findViewById(R.id.content);
        actionButton = (Button) findViewById(R.id.action);
        // Copied into a final local so the anonymous click listener can capture it; any status
        // other than the three cases makes the button do nothing.
        final int resultStatus = status;
        actionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (resultStatus) {
                    case 100:
                    case 200201:
                        retryVerify();
                        break;
                    case 200202:
                        startManualVerify();
                        break;
                }
            }
        });
        // Any other status keeps the layout's default views and logs no event.
        switch (status) {
            case 100:
                StatHelper.trackEvent(this, "loan", getString(R.string.stat_system_result_liveness_fail), null, getIntent().getStringExtra("from"), getIntent().getStringExtra("source"));
                showLivenessFailure(intent.getStringExtra("detail"));
                break;
            case 200201:
                StatHelper.trackEvent(this, "loan", getString(R.string.stat_system_result_system_retry), null, getIntent().getStringExtra("from"), getIntent().getStringExtra("source"));
                showSystemRetry(systemRemain);
                break;
            case 200202:
                StatHelper.trackEvent(this, "loan", getString(R.string.stat_system_result_only_manual), null, getIntent().getStringExtra("from"), getIntent().getStringExtra("source"));
                showManualVerify();
                break;
        }
    }

    /**
     * Returns true exactly for the three statuses that the switch in onCreate renders; adding a
     * status to one place and not the other makes them disagree.
     */
    public static boolean isHandledCode(final int status) {
        switch (status) {
            case 100:
            case 200201:
            case 200202:
                return true;
            default:
                return false;
        }
    }

    /**
     * Puts the count into the button label (a count of 2 gives 重试（剩余2次机会）) and then passes it to
     * the base class; it may run only after actionButton is bound.
     */
    @Override
    protected void showRetryCount(final int count) {
        actionButton.setText(
                String.format(
                        "重试（剩余%d次机会）", count
                )
        );
        super.showRetryCount(count);
    }

    private void showLivenessFailure(final String failureDetail) {
        iconView.setImageResource(R.drawable.fail);
        subtitleView.setText("动作检测失败");
        contentView.setText(failureDetail);
        actionButton.setText("再试一次");
    }

    private void showSystemRetry(final int systemRemain) {
        iconView.setImageResource(R.drawable.fail);
        subtitleView.setText("身份识别失败");
        contentView.setText("由于光线、角度等原因，您的身份识别未通过");
        // The button label comes from the override above, which is why this branch sets no text
        // itself.
        showRetryCount(systemRemain);
    }

    private void showManualVerify() {
        iconView.setImageResource(R.drawable.fail);
        subtitleView.setText("身份识别失败");
        contentView.setText("您的身份识别未通过，请通过人工审核进行身份识别");
        actionButton.setText("人工认证");
    }

}
