package com.xiaomi.jr.app.mipush;

import android.content.Context;

import com.xiaomi.jr.common.utils.PrefsUtils;

/**
 * The push messages' menu state (what the signed-in user was last shown through push). It lives
 * in the PREFS_FILE preferences, which the push client fills; this build has no push client, so
 * the file stays empty until one is added.
 */
public class MenuPresenter {
    public static final String PREFS_FILE = "mipush_menu";

    private MenuPresenter() {
    }

    /**
     * Drops the signed-out user's push menu state, so the next user does not see it.
     */
    public static void onLogout(Context context) {
        PrefsUtils.clear(context, PREFS_FILE);
    }
}
