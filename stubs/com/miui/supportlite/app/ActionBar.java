/*
 * Stand-in for the MIUI support library's ActionBar (outside code, served by no registry): the
 * page's AppCompat action bar behind the platform ActionBar type, plus setBackgroundColor.
 */
package com.miui.supportlite.app;

import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.SpinnerAdapter;

import java.util.HashMap;
import java.util.Map;

public class ActionBar extends android.app.ActionBar {
    final androidx.appcompat.app.ActionBar supportBar;
    private final Map<OnMenuVisibilityListener, androidx.appcompat.app.ActionBar.OnMenuVisibilityListener>
            menuVisibilityListeners = new HashMap<>();

    ActionBar(androidx.appcompat.app.ActionBar supportBar) {
        this.supportBar = supportBar;
    }

    public void setBackgroundColor(int color) {
        supportBar.setBackgroundDrawable(new ColorDrawable(color));
    }

    @Override
    public void setBackgroundDrawable(Drawable drawable) {
        supportBar.setBackgroundDrawable(drawable);
    }

    @Override
    public void setCustomView(View view) {
        supportBar.setCustomView(view);
    }

    @Override
    public void setCustomView(View view, LayoutParams layoutParams) {
        androidx.appcompat.app.ActionBar.LayoutParams params =
                new androidx.appcompat.app.ActionBar.LayoutParams(layoutParams);
        params.gravity = layoutParams.gravity;
        supportBar.setCustomView(view, params);
    }

    @Override
    public void setCustomView(int resId) {
        supportBar.setCustomView(resId);
    }

    @Override
    public View getCustomView() {
        return supportBar.getCustomView();
    }

    @Override
    public void setIcon(int resId) {
        supportBar.setIcon(resId);
    }

    @Override
    public void setIcon(Drawable icon) {
        supportBar.setIcon(icon);
    }

    @Override
    public void setLogo(int resId) {
        supportBar.setLogo(resId);
    }

    @Override
    public void setLogo(Drawable logo) {
        supportBar.setLogo(logo);
    }

    @Override
    public void setListNavigationCallbacks(SpinnerAdapter adapter, OnNavigationListener callback) {
        supportBar.setListNavigationCallbacks(adapter,
                callback == null ? null : callback::onNavigationItemSelected);
    }

    @Override
    public void setSelectedNavigationItem(int position) {
        supportBar.setSelectedNavigationItem(position);
    }

    @Override
    public int getSelectedNavigationIndex() {
        return supportBar.getSelectedNavigationIndex();
    }

    @Override
    public int getNavigationItemCount() {
        return supportBar.getNavigationItemCount();
    }

    @Override
    public int getNavigationMode() {
        return supportBar.getNavigationMode();
    }

    @Override
    public void setNavigationMode(int mode) {
        supportBar.setNavigationMode(mode);
    }

    @Override
    public void setTitle(CharSequence title) {
        supportBar.setTitle(title);
    }

    @Override
    public void setTitle(int resId) {
        supportBar.setTitle(resId);
    }

    @Override
    public CharSequence getTitle() {
        return supportBar.getTitle();
    }

    @Override
    public void setSubtitle(CharSequence subtitle) {
        supportBar.setSubtitle(subtitle);
    }

    @Override
    public void setSubtitle(int resId) {
        supportBar.setSubtitle(resId);
    }

    @Override
    public CharSequence getSubtitle() {
        return supportBar.getSubtitle();
    }

    @Override
    public void setDisplayOptions(int options) {
        supportBar.setDisplayOptions(options);
    }

    @Override
    public void setDisplayOptions(int options, int mask) {
        supportBar.setDisplayOptions(options, mask);
    }

    @Override
    public int getDisplayOptions() {
        return supportBar.getDisplayOptions();
    }

    @Override
    public void setDisplayUseLogoEnabled(boolean useLogo) {
        supportBar.setDisplayUseLogoEnabled(useLogo);
    }

    @Override
    public void setDisplayShowHomeEnabled(boolean showHome) {
        supportBar.setDisplayShowHomeEnabled(showHome);
    }

    @Override
    public void setDisplayHomeAsUpEnabled(boolean showHomeAsUp) {
        supportBar.setDisplayHomeAsUpEnabled(showHomeAsUp);
    }

    @Override
    public void setDisplayShowTitleEnabled(boolean showTitle) {
        supportBar.setDisplayShowTitleEnabled(showTitle);
    }

    @Override
    public void setDisplayShowCustomEnabled(boolean showCustom) {
        supportBar.setDisplayShowCustomEnabled(showCustom);
    }

    @Override
    public int getHeight() {
        return supportBar.getHeight();
    }

    @Override
    public void show() {
        supportBar.show();
    }

    @Override
    public void hide() {
        supportBar.hide();
    }

    @Override
    public boolean isShowing() {
        return supportBar.isShowing();
    }

    @Override
    public void addOnMenuVisibilityListener(OnMenuVisibilityListener listener) {
        androidx.appcompat.app.ActionBar.OnMenuVisibilityListener supportListener =
                listener::onMenuVisibilityChanged;
        menuVisibilityListeners.put(listener, supportListener);
        supportBar.addOnMenuVisibilityListener(supportListener);
    }

    @Override
    public void removeOnMenuVisibilityListener(OnMenuVisibilityListener listener) {
        androidx.appcompat.app.ActionBar.OnMenuVisibilityListener supportListener =
                menuVisibilityListeners.remove(listener);
        if (supportListener != null) {
            supportBar.removeOnMenuVisibilityListener(supportListener);
        }
    }

    // The library's bar has no tabs.

    @Override
    public Tab newTab() {
        throw new UnsupportedOperationException("no tabs in this action bar");
    }

    @Override
    public void addTab(Tab tab) {
        throw new UnsupportedOperationException("no tabs in this action bar");
    }

    @Override
    public void addTab(Tab tab, boolean setSelected) {
        throw new UnsupportedOperationException("no tabs in this action bar");
    }

    @Override
    public void addTab(Tab tab, int position) {
        throw new UnsupportedOperationException("no tabs in this action bar");
    }

    @Override
    public void addTab(Tab tab, int position, boolean setSelected) {
        throw new UnsupportedOperationException("no tabs in this action bar");
    }

    @Override
    public void removeTab(Tab tab) {
        throw new UnsupportedOperationException("no tabs in this action bar");
    }

    @Override
    public void removeTabAt(int position) {
        throw new UnsupportedOperationException("no tabs in this action bar");
    }

    @Override
    public void removeAllTabs() {
        throw new UnsupportedOperationException("no tabs in this action bar");
    }

    @Override
    public void selectTab(Tab tab) {
        throw new UnsupportedOperationException("no tabs in this action bar");
    }

    @Override
    public Tab getSelectedTab() {
        return null;
    }

    @Override
    public Tab getTabAt(int index) {
        throw new UnsupportedOperationException("no tabs in this action bar");
    }

    @Override
    public int getTabCount() {
        return 0;
    }
}
