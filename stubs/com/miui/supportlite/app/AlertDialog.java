/*
 * Stand-in for the MIUI support library's AlertDialog (outside code, served by no registry): a
 * dialog fragment made by its Builder and drawn by the app's compat dialog engine
 * (app.ui.dialog), so it sits at the bottom of the screen like the library's dialogs.
 */
package com.miui.supportlite.app;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import app.ui.dialog.DelegatingDialog;

/**
 * Shown with DialogFragment.show or DialogManager. The builder's values and listeners live only in
 * this instance, so one that the system recreates (after a configuration change or process death)
 * closes instead of showing.
 */
public class AlertDialog extends DialogFragment {
    /** The engine's parameters, filled in by the Builder (or by a subclass in onCreateDialog). */
    DelegatingDialog.Builder params;
    boolean canceledOnTouchOutside = true;
    boolean verticalButtons;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            setShowsDialog(false);
            dismissAllowingStateLoss();
        }
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        EngineDialog dialog = new EngineDialog(requireContext(), params, verticalButtons);
        dialog.setCanceledOnTouchOutside(canceledOnTouchOutside);
        return dialog;
    }

    /**
     * A platform dialog whose window the engine fills from the parameters when it is first shown.
     */
    static class EngineDialog extends Dialog {
        private final DelegatingDialog delegate;
        private final boolean verticalButtons;

        EngineDialog(Context context, DelegatingDialog.Builder params, boolean verticalButtons) {
            super(context);
            this.verticalButtons = verticalButtons;
            delegate = new DelegatingDialog(getContext(), this, getWindow());
            params.apply(delegate);
        }

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            delegate.show();
            // The engine's panel draws its own background.
            getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            if (verticalButtons) {
                stackButtons();
            }
        }

        /**
         * Puts the buttons one above the other at full width, positive first.
         */
        private void stackButtons() {
            LinearLayout group = findViewById(miuicompat.widget.R.id.buttonGroup);
            group.setOrientation(LinearLayout.VERTICAL);
            group.removeAllViews();
            int[] order = {DialogInterface.BUTTON_POSITIVE, DialogInterface.BUTTON_NEUTRAL,
                    DialogInterface.BUTTON_NEGATIVE};
            for (int which : order) {
                Button button = delegate.getButton(which);
                LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) button.getLayoutParams();
                lp.width = LinearLayout.LayoutParams.MATCH_PARENT;
                lp.weight = 0;
                group.addView(button, lp);
            }
        }

        @Override
        public boolean onKeyDown(int keyCode, KeyEvent event) {
            return delegate.onKeyDown(keyCode, event) || super.onKeyDown(keyCode, event);
        }

        @Override
        public boolean onKeyUp(int keyCode, KeyEvent event) {
            return delegate.onKeyUp(keyCode, event) || super.onKeyUp(keyCode, event);
        }
    }

    /**
     * Collects the title, message, custom view and buttons; create() makes the dialog fragment.
     * Button text given as null leaves that button out; a null listener only dismisses.
     */
    public static class Builder {
        private final DelegatingDialog.Builder params;
        private boolean cancelable = true;
        private boolean canceledOnTouchOutside = true;
        private boolean verticalButtons;

        public Builder(Context context) {
            params = new DelegatingDialog.Builder(context);
        }

        public Builder setTitle(int titleId) {
            return setTitle(params.context.getText(titleId));
        }

        public Builder setTitle(CharSequence title) {
            params.title = title;
            return this;
        }

        public Builder setMessage(int messageId) {
            return setMessage(params.context.getText(messageId));
        }

        public Builder setMessage(CharSequence message) {
            params.message = message;
            return this;
        }

        /**
         * A view shown below the message.
         */
        public Builder setView(View view) {
            params.view = view;
            return this;
        }

        public Builder setCancelable(boolean cancelable) {
            this.cancelable = cancelable;
            return this;
        }

        /**
         * Whether a touch outside the dialog cancels it; only while it is cancelable.
         */
        public Builder setCanceledOnTouchOutside(boolean canceledOnTouchOutside) {
            this.canceledOnTouchOutside = canceledOnTouchOutside;
            return this;
        }

        public Builder setPositiveButton(int textId, DialogInterface.OnClickListener listener) {
            return setPositiveButton(params.context.getText(textId), listener);
        }

        public Builder setPositiveButton(CharSequence text, DialogInterface.OnClickListener listener) {
            params.positiveText = text;
            params.positiveListener = listener;
            return this;
        }

        public Builder setNegativeButton(int textId, DialogInterface.OnClickListener listener) {
            return setNegativeButton(params.context.getText(textId), listener);
        }

        public Builder setNegativeButton(CharSequence text, DialogInterface.OnClickListener listener) {
            params.negativeText = text;
            params.negativeListener = listener;
            return this;
        }

        /**
         * "vertical" stacks the buttons at full width; anything else keeps them side by side.
         */
        public Builder setButtonOrientation(String orientation) {
            verticalButtons = "vertical".equals(orientation);
            return this;
        }

        public AlertDialog create() {
            AlertDialog dialog = new AlertDialog();
            dialog.params = params;
            dialog.setCancelable(cancelable);
            dialog.canceledOnTouchOutside = canceledOnTouchOutside;
            dialog.verticalButtons = verticalButtons;
            return dialog;
        }
    }
}
