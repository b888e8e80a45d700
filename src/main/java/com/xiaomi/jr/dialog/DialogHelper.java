package com.xiaomi.jr.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

/**
 * Message dialogs with up to two buttons, shown as a DialogFragment through DialogManager.
 */
public class DialogHelper {
    private DialogHelper() {
    }

    /**
     * Shows the dialog now. Call on the main thread with a live FragmentActivity context;
     * otherwise DialogManager drops the dialog. A null button text leaves the button out, a null
     * listener makes its button only close the dialog.
     */
    public static void showDialog(Context context, String title, String message, boolean cancelable,
            boolean canceledOnTouchOutside, String negativeButtonText, String positiveButtonText,
            DialogInterface.OnClickListener negative, DialogInterface.OnClickListener positive,
            String dialogTag) {
        AlertDialogFragment dialog = AlertDialogFragment.newInstance(title, message, canceledOnTouchOutside,
                negativeButtonText, positiveButtonText);
        dialog.setCancelable(cancelable);
        dialog.negativeListener = negative;
        dialog.positiveListener = positive;
        DialogManager.show(dialog, context, dialogTag);
    }

    /**
     * Like showDialog, but may be called from any thread: the dialog is shown on the main thread.
     */
    public static void showDialogSafely(Context context, String title, String message, boolean cancelable,
            boolean canceledOnTouchOutside, String negativeButtonText, String positiveButtonText,
            DialogInterface.OnClickListener negative, DialogInterface.OnClickListener positive,
            String dialogTag) {
        Runnable show = () -> showDialog(context, title, message, cancelable, canceledOnTouchOutside,
                negativeButtonText, positiveButtonText, negative, positive, dialogTag);
        if (Looper.myLooper() == Looper.getMainLooper()) {
            show.run();
        } else {
            new Handler(Looper.getMainLooper()).post(show);
        }
    }

    /**
     * Texts travel in the arguments; the listeners do not survive a recreation, so after one the
     * buttons only close the dialog.
     */
    public static class AlertDialogFragment extends DialogFragment {
        private static final String ARG_TITLE = "title";
        private static final String ARG_MESSAGE = "message";
        private static final String ARG_CANCELED_ON_TOUCH_OUTSIDE = "canceled_on_touch_outside";
        private static final String ARG_NEGATIVE_TEXT = "negative_text";
        private static final String ARG_POSITIVE_TEXT = "positive_text";

        DialogInterface.OnClickListener negativeListener;
        DialogInterface.OnClickListener positiveListener;

        static AlertDialogFragment newInstance(String title, String message, boolean canceledOnTouchOutside,
                String negativeButtonText, String positiveButtonText) {
            Bundle args = new Bundle();
            args.putString(ARG_TITLE, title);
            args.putString(ARG_MESSAGE, message);
            args.putBoolean(ARG_CANCELED_ON_TOUCH_OUTSIDE, canceledOnTouchOutside);
            args.putString(ARG_NEGATIVE_TEXT, negativeButtonText);
            args.putString(ARG_POSITIVE_TEXT, positiveButtonText);
            AlertDialogFragment fragment = new AlertDialogFragment();
            fragment.setArguments(args);
            return fragment;
        }

        @NonNull
        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            Bundle args = requireArguments();
            AlertDialog.Builder builder = new AlertDialog.Builder(requireContext())
                    .setTitle(args.getString(ARG_TITLE))
                    .setMessage(args.getString(ARG_MESSAGE));
            String negativeText = args.getString(ARG_NEGATIVE_TEXT);
            if (negativeText != null) {
                builder.setNegativeButton(negativeText, negativeListener);
            }
            String positiveText = args.getString(ARG_POSITIVE_TEXT);
            if (positiveText != null) {
                builder.setPositiveButton(positiveText, positiveListener);
            }
            AlertDialog dialog = builder.create();
            dialog.setCanceledOnTouchOutside(args.getBoolean(ARG_CANCELED_ON_TOUCH_OUTSIDE));
            return dialog;
        }
    }
}
