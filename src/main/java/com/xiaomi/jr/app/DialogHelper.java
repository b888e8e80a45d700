package com.xiaomi.jr.app;

import android.app.Activity;

/**
 * The app's own dialogs on top of {@link com.xiaomi.jr.dialog.DialogHelper}.
 */
public class DialogHelper {
    private DialogHelper() {
    }

    /** An error message with one OK button that only closes it. */
    public static void showErrorDialog(Activity activity, String title, String message) {
        com.xiaomi.jr.dialog.DialogHelper.showDialog(activity, title, message, true, false,
                null, activity.getString(android.R.string.ok), null, null, "error_dialog");
    }
}
