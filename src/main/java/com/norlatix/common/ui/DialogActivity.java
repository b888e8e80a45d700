/*
 * Sets up the base activity, then sizes its window for dialog display: the width is the shorter
 * screen side and the height wraps the content.
 */
package com.norlatix.common.ui;

import android.os.Bundle;
import android.view.WindowManager;

import com.norlatix.common.base.BaseActivity;
import com.norlatix.common.utils.ScreenUtils;

/**
 * Activity popped up as a dialog.
 *
 */
public class DialogActivity extends BaseActivity {
    @Override
    protected void doCreate(Bundle savedInstanceState) {
        super.doCreate(savedInstanceState);

        ScreenUtils.ScreenSize screenSize = ScreenUtils.getScreenSize();

        WindowManager.LayoutParams params = getWindow().getAttributes();
        // Taking the smaller side gives the same width in either orientation, so a 1080x2340
        // screen gives 1080.
        params.width = Math.min(screenSize.getWidth(), screenSize.getHeight());
        // height wraps the content
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
    }
}
