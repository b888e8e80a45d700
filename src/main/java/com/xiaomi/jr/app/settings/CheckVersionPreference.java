/*
 * Shows the app's version row in settings through three text views: a checking message, the
 * version info and an update reminder. A caller reports a check result through setUpdateAvailable,
 * which stores it and makes either the reminder or the info visible. Each bind looks the views up
 * again, fills the info text with the version name and reapplies the stored result. Before the
 * first bind the view fields are null, so only the stored flag changes. This class only ever hides
 * the checking view and never shows it.
 */
package com.xiaomi.jr.app.settings;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import androidx.preference.PreferenceViewHolder;

import com.mifi.apm.trace.core.ApmTrace;
import com.xiaomi.jr.app.R;
import com.xiaomi.jr.common.utils.AppUtils;

public class CheckVersionPreference extends MiFiPreference {

    private TextView checkingView;

    private TextView infoView;

    private TextView reminderView;

    // the last update check's answer, shown again by every bind
    private boolean updateAvailable;

    public CheckVersionPreference(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    /**
     * The null checks let this run before the first bind without failing. Calling it directly does
     * not touch updateAvailable, so the next bind reverts to whatever setUpdateAvailable last
     * stored.
     */
    public void showReminder() {
        ApmTrace.begin(57945);
        if (reminderView != null) {
            reminderView.setVisibility(View.VISIBLE);
        }
        if (infoView != null) {
            infoView.setVisibility(View.GONE);
        }
        if (checkingView != null) {
            checkingView.setVisibility(View.GONE);
        }
        ApmTrace.end(57945);
    }

    public void showVersionInfo() {
        ApmTrace.begin(57946);
        if (reminderView != null) {
            reminderView.setVisibility(View.GONE);
        }
        if (infoView != null) {
            infoView.setVisibility(View.VISIBLE);
        }
        if (checkingView != null) {
            checkingView.setVisibility(View.GONE);
        }
        ApmTrace.end(57946);
    }

    /**
     * The result of an update check: the update reminder when a newer version is available, else
     * the version info.
     */
    public void setUpdateAvailable(boolean available) {
        updateAvailable = available;
        if (available) {
            showReminder();
        } else {
            showVersionInfo();
        }
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void onBindViewHolder(PreferenceViewHolder holder) {
        ApmTrace.begin(57944);
        super.onBindViewHolder(holder);
        // Views are looked up again on every bind because the holder can change; the last check's
        // answer is applied to them again below.
        checkingView = (TextView) holder.findViewById(R.id.version_checking);
        infoView = (TextView) holder.findViewById(R.id.version_info);
        reminderView = (TextView) holder.findViewById(R.id.version_reminder);
        if (infoView != null) {
            // Label, colon and version name: for example, label L and name N give "L: N".
            infoView.setText(getContext().getString(R.string.version_code) + ": " + AppUtils.getVersionName(getContext()));
        }
        // updateAvailable starts false, so a row that has never been checked shows the version
        // info.
        setUpdateAvailable(updateAvailable);
        ApmTrace.end(57944);
    }

    public CheckVersionPreference(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public CheckVersionPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CheckVersionPreference(Context context) {
        super(context);
    }
}
