/*
 * Stand-in for the outside account SDK's dialog fragment: an alert (type 1: title, message, a
 * button) or a progress dialog (type 2: message).
 */
package com.xiaomi.passport.ui;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.app.FragmentManager;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Bundle;

public class SimpleDialogFragment extends DialogFragment {
    private int positiveText;
    private DialogInterface.OnClickListener positiveListener;

    public void setPositiveButton(int text, DialogInterface.OnClickListener listener) {
        positiveText = text;
        positiveListener = listener;
    }

    public void showAllowingStateLoss(FragmentManager manager, String tag) {
        manager.beginTransaction().add(this, tag).commitAllowingStateLoss();
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Bundle args = getArguments();
        if (args.getInt("type") == 2) {
            ProgressDialog progress = new ProgressDialog(getActivity());
            progress.setMessage(args.getString("message"));
            return progress;
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity())
                .setTitle(args.getString("title"))
                .setMessage(args.getString("message"));
        if (positiveText != 0) {
            builder.setPositiveButton(positiveText, positiveListener);
        }
        return builder.create();
    }

    public static class Builder {
        private final Bundle args = new Bundle();

        public Builder(int type) {
            args.putInt("type", type);
        }

        public Builder setTitle(String title) {
            args.putString("title", title);
            return this;
        }

        public Builder setMessage(String message) {
            args.putString("message", message);
            return this;
        }

        public SimpleDialogFragment create() {
            SimpleDialogFragment fragment = new SimpleDialogFragment();
            fragment.setArguments(args);
            return fragment;
        }
    }
}
