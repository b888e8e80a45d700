package com.norlatix.wallet.ui;

import android.os.Bundle;
import android.view.Gravity;
import android.view.ViewGroup;

import com.norlatix.common.base.BaseActivity;

/**
 * Hosts a page as a sheet at the bottom of the screen.
 */
public class BottomSheetActivity extends BaseActivity {

    @Override
    protected void doCreate(Bundle savedInstanceState) {
        getWindow().setGravity(Gravity.BOTTOM);
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        super.doCreate(savedInstanceState);
    }
}
