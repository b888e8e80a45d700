/*
 * Wraps a platform AlertDialog that Builder puts together from a title, a message, buttons and
 * cancel rules, working out at create time whether a touch outside cancels it. DialogBuilder
 * passes its setters on to an inner Builder and resolves string ids through its activity. The
 * CommonDialog that results is shown, dismissed or queried. The bold positive button is applied in
 * show, after the dialog is on screen, so buttonStyle has to be set on the builder before create.
 */
package com.norlatix.common.ui.pub;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Typeface;
import android.widget.Button;

import androidx.fragment.app.FragmentActivity;

/**
 * The SDK's message dialog: a title, a message and up to two buttons. Made by {@link Builder}
 * (chained setters) or {@link DialogBuilder} (the older setter names).
 */
public class CommonDialog {
    /** Button style: the positive button is drawn bold, as the suggested choice. */
    public static final int BUTTON_STYLE_POSITIVE = 2;

    private final AlertDialog mDialog;
    /**
     * Set from Builder.buttonStyle. Only BUTTON_STYLE_POSITIVE changes anything; any other value,
     * including the default 0, leaves the buttons as the theme draws them.
     */
    private final int mButtonStyle;

    private CommonDialog(AlertDialog dialog, int buttonStyle) {
        mDialog = dialog;
        mButtonStyle = buttonStyle;
    }

    public void show() {
        mDialog.show();
        // The positive button is read only after mDialog.show(), because an AlertDialog creates
        // its buttons when it is first shown. A dialog with no positive button gives null here and
        // is left as it is.
        if (mButtonStyle == BUTTON_STYLE_POSITIVE) {
            Button positive = mDialog.getButton(DialogInterface.BUTTON_POSITIVE);
            if (positive != null) {
                positive.setTypeface(Typeface.DEFAULT_BOLD);
            }
        }
    }

    public void dismiss() {
        mDialog.dismiss();
    }

    public boolean isShowing() {
        return mDialog.isShowing();
    }

    public static class Builder {
        private final AlertDialog.Builder mBuilder;
        /**
         * Both flags default to true, so the dialog closes on back and on a touch outside unless a
         * setter turns that off.
         */
        private boolean mCancelOnTouchOutside = true;
        private boolean mCancelable = true;
        private int mButtonStyle;

        public Builder(Context context) {
            mBuilder = new AlertDialog.Builder(context);
        }

        public Builder title(CharSequence title) {
            mBuilder.setTitle(title);
            return this;
        }

        public Builder message(CharSequence message) {
            mBuilder.setMessage(message);
            return this;
        }

        public Builder cancelable(boolean cancelable) {
            mBuilder.setCancelable(cancelable);
            // The flag is also kept here because create needs it to decide the outside-touch rule.
            mCancelable = cancelable;
            return this;
        }

        public Builder cancelOnTouchOutside(boolean cancel) {
            mCancelOnTouchOutside = cancel;
            return this;
        }

        public Builder positiveButton(CharSequence text, DialogInterface.OnClickListener listener) {
            mBuilder.setPositiveButton(text, listener);
            return this;
        }

        public Builder negativeButton(CharSequence text, DialogInterface.OnClickListener listener) {
            mBuilder.setNegativeButton(text, listener);
            return this;
        }

        public Builder buttonStyle(int style) {
            mButtonStyle = style;
            return this;
        }

        public CommonDialog create() {
            AlertDialog dialog = mBuilder.create();
            // A touch outside cancels only when both flags allow it. For example,
            // cancelable(false) with the default cancelOnTouchOutside(true) gives false, so a
            // dialog that can't be cancelled can't be closed by tapping outside it either.
            dialog.setCanceledOnTouchOutside(mCancelable && mCancelOnTouchOutside);
            return new CommonDialog(dialog, mButtonStyle);
        }
    }

    public static class DialogBuilder {
        private final FragmentActivity mActivity;
        private final Builder mBuilder;

        /**
         * The activity serves as the dialog's context and is kept so the setters that take a
         * string id can look the text up.
         */
        public DialogBuilder(FragmentActivity activity) {
            mActivity = activity;
            mBuilder = new Builder(activity);
        }

        public DialogBuilder setTitle(String title) {
            mBuilder.title(title);
            return this;
        }

        public DialogBuilder setMessage(String message) {
            mBuilder.message(message);
            return this;
        }

        public DialogBuilder setCancelable(boolean cancelable) {
            mBuilder.cancelable(cancelable);
            return this;
        }

        public DialogBuilder setPositiveButton(String text, DialogInterface.OnClickListener listener) {
            mBuilder.positiveButton(text, listener);
            return this;
        }

        public DialogBuilder setPositiveButton(int textId, DialogInterface.OnClickListener listener) {
            return setPositiveButton(mActivity.getString(textId), listener);
        }

        public DialogBuilder setNegativeButton(int textId, DialogInterface.OnClickListener listener) {
            mBuilder.negativeButton(mActivity.getString(textId), listener);
            return this;
        }

        /**
         * The outside-touch flag and the button style keep Builder's defaults, because
         * DialogBuilder has no setters for them.
         */
        public CommonDialog create() {
            return mBuilder.create();
        }
    }
}
