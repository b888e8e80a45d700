package com.xiaomi.jr.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.miui.supportlite.app.AlertDialog;
import com.xiaomi.jr.R;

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

    /**
     * A builder for a dialog whose message sits in the layout (its TextView dialog_message),
     * aligned by gravity; the title and buttons are the dialog's own. The positive button comes
     * first; a null text leaves that button out, a null listener only dismisses.
     */
    public static AlertDialog.Builder createBuilder(Context context, int gravity, int layoutRes,
            String title, String message, boolean cancelable, boolean canceledOnTouchOutside,
            String positiveButtonText, String negativeButtonText,
            DialogInterface.OnClickListener positive, DialogInterface.OnClickListener negative) {
        View content = LayoutInflater.from(context).inflate(layoutRes, null);
        TextView messageView = content.findViewById(R.id.dialog_message);
        messageView.setGravity(gravity);
        messageView.setText(message);
        return new AlertDialog.Builder(context)
                .setTitle(title)
                .setView(content)
                .setCancelable(cancelable)
                .setCanceledOnTouchOutside(canceledOnTouchOutside)
                .setPositiveButton(positiveButtonText, positive)
                .setNegativeButton(negativeButtonText, negative);
    }

    /**
     * Creates the builder's dialog and shows it through DialogManager under the tag.
     */
    public static void showDialog(Context context, AlertDialog.Builder builder, String dialogTag) {
        DialogManager.show(builder.create(), context, dialogTag);
    }
}
