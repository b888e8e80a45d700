package com.xiaomi.jr.dialog;

import android.content.Context;
import android.content.DialogInterface;

/**
 * Older names for DialogHelper's dialogs. The nine-argument forms take the positive button first
 * and close on an outside touch when the dialog is cancelable.
 */
public class AlertDialogs {
    private AlertDialogs() {
    }

    public static void showConfirmDialog(Context context, String title, String message, boolean cancelable,
            String positiveButtonText, String negativeButtonText,
            DialogInterface.OnClickListener positive, DialogInterface.OnClickListener negative, String dialogTag) {
        DialogHelper.showDialogSafely(context, title, message, cancelable, cancelable,
                negativeButtonText, positiveButtonText, negative, positive, dialogTag);
    }

    /**
     * Same as showConfirmDialog.
     */
    public static void showDialog(Context context, String title, String message, boolean cancelable,
            String positiveButtonText, String negativeButtonText,
            DialogInterface.OnClickListener positive, DialogInterface.OnClickListener negative, String dialogTag) {
        showConfirmDialog(context, title, message, cancelable, positiveButtonText, negativeButtonText,
                positive, negative, dialogTag);
    }

    /**
     * Same arguments, in the same order, as DialogHelper.showDialogSafely.
     */
    public static void show(Context context, String title, String message, boolean cancelable,
            boolean canceledOnTouchOutside, String negativeButtonText, String positiveButtonText,
            DialogInterface.OnClickListener negative, DialogInterface.OnClickListener positive,
            String dialogTag) {
        DialogHelper.showDialogSafely(context, title, message, cancelable, canceledOnTouchOutside,
                negativeButtonText, positiveButtonText, negative, positive, dialogTag);
    }
}
