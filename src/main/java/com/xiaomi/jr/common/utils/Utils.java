package com.xiaomi.jr.common.utils;

import android.content.Context;
import android.os.Looper;
import android.widget.Toast;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

import java.io.Closeable;
import java.io.IOException;

/**
 * Small UI and thread helpers.
 */
public class Utils {

    public static void showToast(Context context, int resId) {
        showToast(context, resId, Toast.LENGTH_SHORT);
    }

    public static void showToast(Context context, int resId, int duration) {
        Toast.makeText(context, resId, duration).show();
    }

    public static void showToast(Context context, String text, int duration) {
        Toast.makeText(context, text, duration).show();
    }

    /**
     * Shows the dialog under the tag. Nothing is shown once the manager has saved its state,
     * because committing then would throw.
     */
    public static void showDialog(DialogFragment dialog, FragmentManager fragmentManager, String tag) {
        if (fragmentManager.isStateSaved()) {
            MifiLog.w("state saved, dialog not shown: " + tag);
            return;
        }
        dialog.show(fragmentManager, tag);
    }

    /** Height of the system status bar in pixels, 0 when the system does not define it. */
    public static int getStatusBarHeight(Context context) {
        int id = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? context.getResources().getDimensionPixelSize(id) : 0;
    }

    /** Closes the stream, ignoring null and any IOException. */
    public static void closeSafely(Closeable closeable) {
        if (closeable == null) {
            return;
        }
        try {
            closeable.close();
        } catch (IOException e) {
            MifiLog.w("close failed: " + e);
        }
    }

    /** Throws IllegalStateException when called off the main thread. */
    public static void ensureOnMainThread() {
        if (Looper.myLooper() != Looper.getMainLooper()) {
            throw new IllegalStateException("must be called on the main thread");
        }
    }
}
