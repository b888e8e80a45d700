/*
 * Stand-in for the MIUI support library's ProgressDialog (outside code, served by no registry):
 * an AlertDialog fragment showing a spinning progress bar beside a message.
 */
package com.miui.supportlite.app;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.ui.dialog.DelegatingDialog;

public class ProgressDialog extends AlertDialog {
    private CharSequence message;
    private TextView messageView;

    /**
     * May be called before or while the dialog is shown.
     */
    public void setMessage(CharSequence message) {
        this.message = message;
        if (messageView != null) {
            messageView.setText(message);
        }
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        Context context = requireContext();
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 24,
                context.getResources().getDisplayMetrics());
        LinearLayout content = new LinearLayout(context);
        content.setOrientation(LinearLayout.HORIZONTAL);
        content.setGravity(Gravity.CENTER_VERTICAL);
        content.setPadding(padding, padding, padding, padding);
        content.addView(new ProgressBar(context));
        messageView = new TextView(context);
        messageView.setText(message);
        messageView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        messageView.setPaddingRelative(padding / 2, 0, 0, 0);
        content.addView(messageView);

        params = new DelegatingDialog.Builder(context);
        params.view = content;
        return super.onCreateDialog(savedInstanceState);
    }
}
