/*
 * Runs the base activity setup, then passes the activity to FloatingWindowHelper.adjustWindow once
 * the base doCreate has finished.
 */
package com.norlatix.common.ui;

import android.os.Bundle;

import com.norlatix.common.base.BaseActivity;
import com.norlatix.common.window.FloatingWindowHelper;

/**
 * Activity shown as a floating dialog.
 *
 */
public class FloatingDialogActivity extends BaseActivity {
    @Override
    protected void doCreate(Bundle savedInstanceState) {
        super.doCreate(savedInstanceState);

        FloatingWindowHelper.adjustWindow(this);
    }
}
