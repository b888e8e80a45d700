package com.xiaomi.jr.ui;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;

import com.xiaomi.jr.R;

/**
 * Puts a clickable icon at the end of an activity's action bar.
 */
public class MenuHelper {
    private MenuHelper() {
    }

    /**
     * Shows {@code drawableRes} at the end of the action bar (the support one of an
     * AppCompatActivity, else the framework one) and calls {@code listener} when it is tapped.
     * Without an action bar the icon sits at the top end of the content. The icon has the id
     * {@code R.id.menu_icon}.
     */
    public static void addMenuIcon(Activity activity, int drawableRes, View.OnClickListener listener) {
        ImageView icon = new ImageView(activity);
        icon.setId(R.id.menu_icon);
        icon.setImageResource(drawableRes);
        icon.setContentDescription(activity.getString(R.string.menu_icon_description));
        int padding = Math.round(12 * activity.getResources().getDisplayMetrics().density);
        icon.setPadding(padding, padding, padding, padding);
        icon.setOnClickListener(listener);

        int wrap = ViewGroup.LayoutParams.WRAP_CONTENT;
        int endCenter = Gravity.END | Gravity.CENTER_VERTICAL;
        if (activity instanceof AppCompatActivity && ((AppCompatActivity) activity).getSupportActionBar() != null) {
            androidx.appcompat.app.ActionBar actionBar = ((AppCompatActivity) activity).getSupportActionBar();
            actionBar.setCustomView(icon, new androidx.appcompat.app.ActionBar.LayoutParams(wrap, wrap, endCenter));
            actionBar.setDisplayShowCustomEnabled(true);
        } else if (activity.getActionBar() != null) {
            android.app.ActionBar actionBar = activity.getActionBar();
            actionBar.setCustomView(icon, new android.app.ActionBar.LayoutParams(wrap, wrap, endCenter));
            actionBar.setDisplayShowCustomEnabled(true);
        } else {
            FrameLayout content = activity.findViewById(android.R.id.content);
            content.addView(icon, new FrameLayout.LayoutParams(wrap, wrap, Gravity.TOP | Gravity.END));
        }
    }
}
