/*
 * Callback pair receiving the Activity on window attach and on window detach.
 */
package com.miui.supportlite.window;

import android.app.Activity;

public interface WindowStateListener {
    void onWindowAttached(Activity activity);
    void onWindowDetached(Activity activity);
}
