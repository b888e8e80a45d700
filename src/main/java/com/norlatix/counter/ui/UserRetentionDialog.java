/*
 * A non-cancelable alert built from a RetentionInfo, whose two buttons report the user's choice to
 * a RetentionCallback set by the caller.
 */
package com.norlatix.counter.ui;

import android.app.Dialog;
import android.os.Bundle;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import com.norlatix.counter.R;
import com.norlatix.counter.model.RetentionInfo;

/**
 * The offer to a user about to leave the payment: keep paying (with the offer) or quit.
 */
public class UserRetentionDialog extends DialogFragment {
    private RetentionCallback mCallback;

    public UserRetentionDialog() {
    }

    /**
     * The info goes into the arguments, which the framework restores when it recreates the
     * fragment through the empty constructor; onCreateDialog reads it from there.
     */
    public UserRetentionDialog(RetentionInfo info) {
        Bundle args = new Bundle();
        args.putSerializable("retentionInfo", info);
        setArguments(args);
        // Not cancelable, so back or a tap outside cannot close it; only the two buttons can.
        setCancelable(false);
    }

    /**
     * The callback is a plain field, not kept in the arguments; without one the buttons only close
     * the dialog.
     */
    public void setCallback(RetentionCallback callback) {
        mCallback = callback;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        RetentionInfo info = (RetentionInfo) requireArguments().getSerializable("retentionInfo");
        return new AlertDialog.Builder(requireActivity())
                .setTitle(info.title)
                .setMessage(info.content)
                .setPositiveButton(R.string.norlatix_retention_keep_paying, (dialog, which) -> {
                    if (mCallback != null) {
                        mCallback.onKeepPaying();
                    }
                })
                .setNegativeButton(R.string.norlatix_retention_quit, (dialog, which) -> {
                    if (mCallback != null) {
                        mCallback.onQuit();
                    }
                })
                .create();
    }

    public interface RetentionCallback {
        void onKeepPaying();

        void onQuit();
    }
}
