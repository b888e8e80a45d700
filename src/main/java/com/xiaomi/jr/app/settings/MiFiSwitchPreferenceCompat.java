/*
 * Switch row that adds the shared row background and two optional title styles at bind time. The
 * constructors read a text appearance resource from the android:textViewStyle attribute, and
 * setTitleColorEnabled turns on a fixed title color. onBindViewHolder applies the color first and
 * the appearance after it.
 */
package com.xiaomi.jr.app.settings;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.TextView;

import androidx.preference.PreferenceViewHolder;
import androidx.preference.SwitchPreferenceCompat;

import com.xiaomi.jr.app.R;

public class MiFiSwitchPreferenceCompat extends SwitchPreferenceCompat {

    /**
     * Off by default; a change takes effect at the next bind.
     */
    private boolean titleColorEnabled = false;

    /**
     * -1 means no style attribute was given, and onBindViewHolder then leaves the title's
     * appearance alone.
     */
    private int titleTextAppearance = -1;

    public MiFiSwitchPreferenceCompat(Context context) {
        super(context);
        readAttributes(context, null, 0, 0);
    }

    public MiFiSwitchPreferenceCompat(Context context, AttributeSet attrs) {
        super(context, attrs);
        readAttributes(context, attrs, 0, 0);
    }

    public MiFiSwitchPreferenceCompat(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        readAttributes(context, attrs, defStyleAttr, 0);
    }

    public MiFiSwitchPreferenceCompat(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        readAttributes(context, attrs, defStyleAttr, defStyleRes);
    }

    public void setTitleColorEnabled(boolean settingTitleColorEnabled) {
        this.titleColorEnabled = settingTitleColorEnabled;
    }

    private void readAttributes(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.MiFiSwitchPreferenceCompat, defStyleAttr, defStyleRes);
        titleTextAppearance = ta.getResourceId(R.styleable.MiFiSwitchPreferenceCompat_android_textViewStyle, -1);
        ta.recycle();
    }

    @Override
    public void onBindViewHolder(PreferenceViewHolder holder) {
        super.onBindViewHolder(holder);
        PreferenceBackgroundHelper.bindBackground(getContext(), this, holder);
        TextView text = (TextView) holder.findViewById(android.R.id.title);
        if (titleColorEnabled && text != null) {
            text.setTextColor(getContext().getResources().getColor(R.color.preference_item_text_color));
        }
        // Applied after the color, so a text color defined in this appearance replaces the fixed
        // one.
        if (this.titleTextAppearance != -1 && text != null) {
            text.setTextAppearance(getContext(), this.titleTextAppearance);
        }
    }


}
