/*
 * A dialog fragment whose title and message travel in its arguments, written by Builder and read
 * back in onCreateDialog, while the positive button is set on the instance. An instance must come
 * from Builder.create, since onCreateDialog calls requireArguments, which throws when no arguments
 * were set.
 */
package com.norlatix.common.component;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;

import androidx.fragment.app.DialogFragment;

/**
 * A message dialog kept by the fragment manager: a title, a message and a positive button.
 */
public class SimpleDialogFragment extends DialogFragment {
    /** Type of a message dialog. */
    public static final int TYPE_ALERT = 1;

    private static final String ARG_TYPE = "type";
    private static final String ARG_TITLE = "title";
    private static final String ARG_MESSAGE = "message";

    /**
     * A string resource id; 0, the default, means the dialog gets no positive button. Like the
     * listener, it is kept in the instance, not in the arguments.
     */
    private int mPositiveText;
    private DialogInterface.OnClickListener mPositiveListener;

    public void setPositiveButton(int textId, DialogInterface.OnClickListener listener) {
        mPositiveText = textId;
        mPositiveListener = listener;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Bundle args = requireArguments();
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity())
                .setTitle(args.getString(ARG_TITLE))
                .setMessage(args.getString(ARG_MESSAGE));
        if (mPositiveText != 0) {
            // A null listener still gives a button, which only dismisses the dialog.
            builder.setPositiveButton(mPositiveText, mPositiveListener);
        }
        return builder.create();
    }

    public static class Builder {
        /**
         * Each setter writes into this Bundle, and create gives it to the new fragment as its
         * arguments.
         */
        private final Bundle mArgs = new Bundle();

        public Builder(int type) {
            mArgs.putInt(ARG_TYPE, type);
        }

        public Builder setTitle(String title) {
            mArgs.putString(ARG_TITLE, title);
            return this;
        }

        public Builder setMessage(String message) {
            mArgs.putString(ARG_MESSAGE, message);
            return this;
        }

        public SimpleDialogFragment create() {
            SimpleDialogFragment fragment = new SimpleDialogFragment();
            fragment.setArguments(mArgs);
            return fragment;
        }
    }
}
