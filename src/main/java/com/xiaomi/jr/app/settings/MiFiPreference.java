/*
 * Plain preference row that applies the shared row background from PreferenceBackgroundHelper
 * after the default binding, on every bind.
 */
package com.xiaomi.jr.app.settings;

import android.content.Context;
import android.util.AttributeSet;

import androidx.preference.Preference;
import androidx.preference.PreferenceViewHolder;

public class MiFiPreference extends Preference {

    public MiFiPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MiFiPreference(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public MiFiPreference(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    public MiFiPreference(Context context) {
        super(context);
    }

    @Override
    public void onBindViewHolder(PreferenceViewHolder holder) {
        super.onBindViewHolder(holder);
        // Runs after super so the helper's background is applied to the views the default binding
        // has already set up.
        PreferenceBackgroundHelper.bindBackground(getContext(), this, holder);
    }

}
