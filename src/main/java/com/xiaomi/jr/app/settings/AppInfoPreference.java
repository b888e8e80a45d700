/*
 * Shows the app's version name in a settings row. In debug builds it also appends the version code
 * in parentheses and shows the distribution channel. In release builds the channel text is
 * cleared.
 */
package com.xiaomi.jr.app.settings;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import androidx.preference.Preference;
import androidx.preference.PreferenceViewHolder;

import com.xiaomi.jr.app.R;
import com.xiaomi.jr.app.ChannelUtils;
import com.xiaomi.jr.common.utils.MifiLog;
import com.xiaomi.jr.common.utils.UserNameProvider;

public class AppInfoPreference extends Preference {

    public AppInfoPreference(Context context) {
        super(context);
    }

    public AppInfoPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AppInfoPreference(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public AppInfoPreference(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    @SuppressLint("SetTextI18n")
    public void onBindViewHolder(PreferenceViewHolder holder) {
        super.onBindViewHolder(holder);
        Context context = getContext();

        // The layout bound to this preference must contain TextViews with the ids version and
        // channel. If either is missing, findViewById returns null and the setText call throws.
        TextView version = (TextView) holder.findViewById(R.id.version);
        // Debug builds only: with version name "1.0" and version code 123, the row reads
        // "1.0(123)". Release builds show just "1.0".
        String developVersion = MifiLog.isDebug ? "(" + UserNameProvider.getVersionCode(getContext()) + ")" : "";
        version.setText(UserNameProvider.getVersionName(context) + developVersion);

        TextView channel = (TextView) holder.findViewById(R.id.channel);
        // The text is always set, to the empty string outside debug, so the channel row never
        // keeps text from an earlier bind.
        channel.setText(MifiLog.isDebug ? ChannelUtils.getChannel(context) : "");
    }
}
