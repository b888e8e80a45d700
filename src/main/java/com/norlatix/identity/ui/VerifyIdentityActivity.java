/*
 * An activity whose only addition to BaseActivity is reporting each window focus change to
 * ApmTrace after the base handling.
 */
package com.norlatix.identity.ui;

import com.mifi.apm.trace.core.ApmTrace;
import com.norlatix.common.base.pub.BaseActivity;

public class VerifyIdentityActivity extends BaseActivity {
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        ApmTrace.onWindowFocusChanged(this, hasFocus);
    }
}
