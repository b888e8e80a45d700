package com.xiaomi.jr.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.ContextWrapper;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.xiaomi.jr.common.app.ActivityChecker;

/**
 * Shows and dismisses dialogs only where that cannot crash: the context must lead to a live
 * activity, and a dialog fragment is not added after the activity saved its state. A dialog that
 * cannot be shown is dropped.
 */
public class DialogManager {
    private DialogManager() {
    }

    /**
     * Adds the dialog fragment under the tag to the activity behind the context, which must be a
     * FragmentActivity.
     */
    public static void show(DialogFragment dialog, Context context, String tag) {
        Activity activity = toActivity(context);
        if (!(activity instanceof FragmentActivity) || !ActivityChecker.isAlive(activity) || dialog.isAdded()) {
            return;
        }
        FragmentManager fragmentManager = ((FragmentActivity) activity).getSupportFragmentManager();
        if (fragmentManager.isStateSaved()) {
            return;
        }
        dialog.show(fragmentManager, tag);
    }

    /**
     * Shows a plain dialog when its activity is alive. The tag is not used for plain dialogs.
     */
    public static void show(Dialog dialog, Context context, String tag) {
        Activity activity = toActivity(context);
        if (activity == null || !ActivityChecker.isAlive(activity) || dialog.isShowing()) {
            return;
        }
        dialog.show();
    }

    /**
     * Same as show(DialogFragment, Context, String).
     */
    public static void showDialog(DialogFragment dialog, Context context, String tag) {
        show(dialog, context, tag);
    }

    public static void dismiss(DialogFragment dialog) {
        if (dialog != null && dialog.isAdded()) {
            dialog.dismissAllowingStateLoss();
        }
    }

    static Activity toActivity(Context context) {
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) {
                return (Activity) context;
            }
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }
}
