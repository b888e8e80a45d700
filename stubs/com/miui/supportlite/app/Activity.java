/*
 * Stand-in for the MIUI support library's base Activity (outside code, served by no registry):
 * an AppCompatActivity with the library's hooks for the page and status bar colours, the action
 * bar's up button and the back key.
 */
package com.miui.supportlite.app;

import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.MenuItem;

import androidx.appcompat.app.AppCompatActivity;

public class Activity extends AppCompatActivity {
    private ActionBar actionBar;
    private boolean actionBarConfigured;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Zero keeps what the theme gives.
        int pageColor = getPageBackgroundColor();
        if (pageColor != 0) {
            getWindow().setBackgroundDrawable(new ColorDrawable(pageColor));
        }
        int systemBarColor = getSystemBarColor();
        if (systemBarColor != 0) {
            getWindow().setStatusBarColor(systemBarColor);
        }
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // Pages show the up button unless onCreate configured the bar itself.
        ActionBar bar = getActionBar();
        if (bar != null && !actionBarConfigured) {
            configureActionBar(bar, true);
        }
    }

    /**
     * The window background colour of the page; 0 (the default) keeps the theme's.
     */
    protected int getPageBackgroundColor() {
        return 0;
    }

    /**
     * The status bar colour of the page; 0 (the default) keeps the theme's.
     */
    protected int getSystemBarColor() {
        return 0;
    }

    /**
     * The AppCompat action bar seen through the platform ActionBar type, or null when the theme
     * has none.
     */
    @Override
    public ActionBar getActionBar() {
        androidx.appcompat.app.ActionBar supportBar = getSupportActionBar();
        if (supportBar == null) {
            return null;
        }
        if (actionBar == null || actionBar.supportBar != supportBar) {
            actionBar = new ActionBar(supportBar);
        }
        return actionBar;
    }

    /**
     * Shows or hides the bar's up button.
     */
    protected void configureActionBar(ActionBar actionBar, boolean showHomeAsUp) {
        actionBar.setDisplayHomeAsUpEnabled(showHomeAsUp);
        actionBarConfigured = true;
    }

    /**
     * 1 shows the page without the action bar, 2 with it.
     */
    public void setDisplayMode(int mode) {
        androidx.appcompat.app.ActionBar supportBar = getSupportActionBar();
        if (supportBar == null) {
            return;
        }
        if (mode == 1) {
            supportBar.hide();
        } else {
            supportBar.show();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onHomeSelected();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * The action bar's up button; by default the same as the back key.
     */
    public void onHomeSelected() {
        onBackPressed();
    }

    @Override
    public void onBackPressed() {
        g0();
    }

    /**
     * The back-key hook: subclasses add to it and call super, which leaves the page as the
     * platform does.
     */
    public void g0() {
        super.onBackPressed();
    }
}
