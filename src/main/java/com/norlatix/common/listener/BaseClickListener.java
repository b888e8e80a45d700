package com.norlatix.common.listener;

import android.os.SystemClock;
import android.view.View;

/**
 * Click listener that drops a second click on the same listener within 500 ms. Subclasses override
 * one of the hooks; each default passes the click on to the next one, in the order onViewClicked,
 * onViewClick, handleClick.
 */
public abstract class BaseClickListener implements View.OnClickListener {

    private static final long MIN_INTERVAL_MS = 500;

    private long lastClickTime;

    @Override
    public final void onClick(View v) {
        long now = SystemClock.elapsedRealtime();
        if (lastClickTime != 0 && now - lastClickTime < MIN_INTERVAL_MS) {
            return;
        }
        lastClickTime = now;
        onViewClicked(v);
    }

    protected void onViewClicked(View v) {
        onViewClick(v);
    }

    protected void onViewClick(View v) {
        handleClick(v);
    }

    protected void handleClick(View v) {
    }
}
