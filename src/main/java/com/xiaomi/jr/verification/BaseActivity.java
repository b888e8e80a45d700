package com.xiaomi.jr.verification;

import android.content.Intent;

import com.miui.supportlite.app.SupportActivity;

/**
 * Base of the verification pages. Each page hands its launch extras on to the next one and passes
 * the caller's result through, so the page that ends the verification answers the caller.
 */
public class BaseActivity extends SupportActivity {

    /** The page shows the tries left itself; the base keeps no view. */
    protected void showRetryCount(int count) {
    }

    /** Starts the system verification again from its guide. */
    protected void retryVerify() {
        forward(SystemGuideActivity.class, null);
    }

    protected void startManualVerify() {
        forward(ManualVerifyActivity.class, null);
    }

    /** Opens the page with this page's extras (and the given ones) and closes this page. */
    protected void forward(Class<?> page, Intent extras) {
        Intent intent = new Intent(getIntent());
        intent.setClass(this, page);
        intent.addFlags(Intent.FLAG_ACTIVITY_FORWARD_RESULT);
        if (extras != null) {
            intent.putExtras(extras);
        }
        startActivity(intent);
        finish();
    }
}
