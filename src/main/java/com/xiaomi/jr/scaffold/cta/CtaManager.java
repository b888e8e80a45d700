package com.xiaomi.jr.scaffold.cta;

import android.content.Context;

import com.xiaomi.jr.common.utils.PrefsUtils;
import com.xiaomi.jr.scaffold.app.MiFiAppDelegate;

/**
 * Whether the user has accepted the privacy agreement shown before first use. The answer is
 * stored in preferences and survives logout.
 */
public class CtaManager {
    private static final String PREFS_FILE = "cta";
    private static final String KEY_AGREED = "agreed";

    private CtaManager() {
    }

    /**
     * False until setAgreed(context, true) has run, and while the Application is not set up yet.
     */
    public static boolean isAgreed() {
        Context context = MiFiAppDelegate.get().getApplication();
        return context != null && PrefsUtils.getBoolean(context, PREFS_FILE, KEY_AGREED, false);
    }

    public static void setAgreed(Context context, boolean agreed) {
        PrefsUtils.putBoolean(context, PREFS_FILE, KEY_AGREED, agreed);
    }
}
