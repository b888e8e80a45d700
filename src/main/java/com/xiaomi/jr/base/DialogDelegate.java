package com.xiaomi.jr.base;

import android.content.Context;
import android.content.DialogInterface;

import androidx.fragment.app.DialogFragment;

/**
 * Shows dialogs on behalf of library code that does not know the app's dialog style.
 */
public interface DialogDelegate {
    /**
     * Shows a message dialog with up to two buttons. A null button text leaves that button out;
     * a null listener makes its button only close the dialog.
     */
    void showDialog(Context context, String title, String message, boolean cancelable,
            boolean canceledOnTouchOutside, String negativeButtonText, String positiveButtonText,
            DialogInterface.OnClickListener negative, DialogInterface.OnClickListener positive,
            String dialogTag);

    void showDialogFragment(Context context, DialogFragment dialog, String tag);
}
