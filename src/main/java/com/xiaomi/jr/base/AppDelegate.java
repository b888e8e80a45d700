/*
 * Contract through which library code reaches the host application: its start page, user
 * preferences, dialogs, and restart or exit.
 */
package com.xiaomi.jr.base;

import android.app.Activity;
import android.app.Application;

public interface AppDelegate {
    Application getApplication();
    void gotoStartPage(Activity activity);
    UserPreference getUserPreference();
    void restart();
    void clearAndRestart();
    void exit();
    void clearAndExit();
    DialogDelegate getDialogDelegate();
}
