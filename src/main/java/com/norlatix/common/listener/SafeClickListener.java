package com.norlatix.common.listener;

import android.view.View;

/**
 * A {@link BaseClickListener} (repeated clicks dropped) with the hooks its other callers use:
 * onSafeClick, whose default passes the click on to doClick.
 */
public abstract class SafeClickListener extends BaseClickListener {

    @Override
    protected void handleClick(View v) {
        onSafeClick(v);
    }

    protected void onSafeClick(View v) {
        doClick(v);
    }

    protected void doClick(View v) {
    }
}
