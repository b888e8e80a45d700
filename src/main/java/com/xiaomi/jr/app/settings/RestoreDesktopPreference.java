/*
 * Row whose checked state says whether the desktop entry has been added: checked shows the "added"
 * text in the disabled action color, unchecked shows the "to add" text in the normal action color.
 * The colors are static and reloaded by each construction, and the shared row background is
 * applied after binding.
 */
package com.xiaomi.jr.app.settings;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import androidx.preference.PreferenceViewHolder;
import androidx.preference.TwoStatePreference;

import com.xiaomi.jr.app.R;

public class RestoreDesktopPreference extends TwoStatePreference {

    private static int actionColor;
    private static int disabledActionColor;

    public RestoreDesktopPreference(Context context) {
        this(context, null);
    }

    public RestoreDesktopPreference(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RestoreDesktopPreference(Context context, AttributeSet attrs, int defStyleAttr) {
        this(context, attrs, defStyleAttr, 0);
    }

    public RestoreDesktopPreference(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        actionColor = getContext().getResources().getColor(R.color.preference_action_text_color);
        disabledActionColor = getContext().getResources().getColor(R.color.preference_action_text_disable_color);
    }

    @Override
    public void onBindViewHolder(PreferenceViewHolder holder) {
        super.onBindViewHolder(holder);
        // The layout must contain R.id.action, as the view is used without a null check.
        TextView actionView = (TextView) holder.findViewById(R.id.action);

        actionView.setText(isChecked() ? R.string.preference_restore_desktop_added : R.string.preference_restore_desktop_to_add);
        actionView.setTextColor(isChecked() ? disabledActionColor : actionColor);
        PreferenceBackgroundHelper.bindBackground(getContext(), this, holder);
    }
}
