/*
 * A Preference subclass with no behavior of its own. Its four constructors pass their arguments
 * straight to the matching androidx Preference constructors, so its look and behavior come only
 * from the attributes and style it is created with.
 */
package com.xiaomi.jr.app.settings;

import android.content.Context;
import android.util.AttributeSet;

import androidx.preference.Preference;

public class AppICPPreference extends Preference {

    public AppICPPreference(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    public AppICPPreference(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public AppICPPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AppICPPreference(Context context) {
        super(context);
    }
}
