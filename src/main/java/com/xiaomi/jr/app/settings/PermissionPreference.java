/*
 * Read-only row for one permission: it shows the label and rationale from its PermissionItem and a
 * granted or to-grant action text driven by the checked state. setPermissionItem must be called
 * before the row is bound, since it sets the checked state and onBindViewHolder reads the item
 * without a null check. Clicks are swallowed, so the user cannot toggle it.
 */
package com.xiaomi.jr.app.settings;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import androidx.preference.PreferenceViewHolder;
import androidx.preference.TwoStatePreference;

import com.xiaomi.jr.app.R;
import com.xiaomi.jr.permission.PermissionUtils;

public class PermissionPreference extends TwoStatePreference {
    private PermissionItem permissionItem;

    /**
     * Static, so each construction reloads both colors for all rows.
     */
    private static int grantedColor;
    private static int deniedColor;

    public PermissionPreference(Context context) {
        this(context, null);
    }

    public PermissionPreference(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PermissionPreference(Context context, AttributeSet attrs, int defStyleAttr) {
        this(context, attrs, defStyleAttr, 0);
    }

    public PermissionPreference(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        grantedColor = getContext().getResources().getColor(R.color.permission_item_granted);
        deniedColor = getContext().getResources().getColor(R.color.permission_item_ungranted);
    }

    public void setPermissionItem(PermissionItem permissionItem) {
        this.permissionItem = permissionItem;
        refreshCheckedState();
    }

    @Override
    public void onBindViewHolder(PreferenceViewHolder holder) {
        super.onBindViewHolder(holder);
        TextView labelView = (TextView) holder.findViewById(R.id.label);
        TextView ratinaleView = (TextView) holder.findViewById(R.id.rationale);
        TextView actionView = (TextView) holder.findViewById(R.id.action);

        labelView.setText(permissionItem.label);
        ratinaleView.setText(permissionItem.rationale);
        // Without permission support every row is checked and shows the neutral "to set" text in
        // the granted color.
        if (PermissionUtils.isPermissionSupported()) {
            actionView.setText(isChecked() ? R.string.permission_granted : R.string.permission_to_grant);
            actionView.setTextColor(isChecked() ? grantedColor : deniedColor);
        }else{//dumb hint
            actionView.setText(R.string.permission_to_set);
            actionView.setTextColor(grantedColor);
        }
        PreferenceBackgroundHelper.bindBackground(getContext(), this, holder);
    }

    @Override
    protected void onClick() {
        //do not allow to check
    }

    /**
     * Call again after returning from a permission screen so the row follows the current grant;
     * needs permissionItem set when permissions are supported.
     */
    public void refreshCheckedState() {
        if (PermissionUtils.isPermissionSupported()) {
            setChecked(PermissionUtils.isPermissionGranted(getContext(), permissionItem.permission));
        } else {//dumb state
            setChecked(true);
        }
    }

    /** The permission a row shows: its name, label and rationale. */
    public static class PermissionItem {
        public String permission;
        public CharSequence label;
        public CharSequence rationale;
    }
}
