/*
 * Reads the "dialogInfo" object of a server answer into a DialogInfo and shows it as an
 * AlertDialog on a fragment's activity. The dialog can't be cancelled. The positive button is
 * always added, and the negative button only when its text is nonempty.
 */
package com.norlatix.wallet.dialog;

import android.content.DialogInterface;
import android.text.TextUtils;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * Shows the dialogs a server answer asks for ("dialogInfo": title, message and button texts).
 */
public class DialogHelper {

    public static void showDialog(Fragment fragment, DialogInfo info,
            DialogInterface.OnClickListener positiveListener,
            DialogInterface.OnClickListener negativeListener) {
        // Nothing is shown when there is no info or the fragment has no activity, and then neither
        // listener ever runs.
        if (info == null || fragment.getActivity() == null) {
            return;
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(fragment.getActivity())
                .setTitle(info.mTitle)
                .setMessage(info.mMessage)
                .setCancelable(false)
                .setPositiveButton(info.mPositiveText, positiveListener);
        // An empty or null negative text leaves a single-button dialog, so negativeListener is
        // never used.
        if (!TextUtils.isEmpty(info.mNegativeText)) {
            builder.setNegativeButton(info.mNegativeText, negativeListener);
        }
        builder.show();
    }

    public static class DialogInfo implements Serializable {
        public String mTitle;
        public String mMessage;
        public String mPositiveText;
        public String mNegativeText;

        /**
         * Null when json has no "dialogInfo".
         */
        public static DialogInfo fromJson(JSONObject json) {
            JSONObject dialog = json.optJSONObject("dialogInfo");
            if (dialog == null) {
                return null;
            }
            DialogInfo info = new DialogInfo();
            // optString gives "" for missing keys, so absent fields become empty strings rather
            // than null; an absent "negativeText" therefore hides the negative button.
            info.mTitle = dialog.optString("title");
            info.mMessage = dialog.optString("message");
            info.mPositiveText = dialog.optString("positiveText");
            info.mNegativeText = dialog.optString("negativeText");
            return info;
        }
    }
}
