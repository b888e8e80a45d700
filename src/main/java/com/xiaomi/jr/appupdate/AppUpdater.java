package com.xiaomi.jr.appupdate;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.xiaomi.jr.R;
import com.xiaomi.jr.base.AppDelegate;
import com.xiaomi.jr.common.app.ActivityChecker;
import com.xiaomi.jr.common.utils.AppUtils;
import com.xiaomi.jr.common.utils.MifiLog;
import com.xiaomi.jr.scaffold.config.BackendClient;
import com.xiaomi.market.sdk.UpdateAlertDialog;

import java.lang.ref.WeakReference;

/**
 * Asks the backend for the newest version of the app: GET {@link #PATH} under
 * UrlConfig.BASE_URL, a JSON AppUpdateInfo. An update is available when its versionCode is above
 * the installed one; no document (404) means none is offered.
 */
public class AppUpdater {
    public static final String PATH = "api/app/update";

    public interface Callback {
        /**
         * Runs on the main thread. updateInfo is the offered version when available, else null.
         */
        void onResult(boolean available, @Nullable AppUpdateInfo updateInfo);
    }

    private AppUpdater() {
    }

    /**
     * @param from        who asks (1 = the settings screen); sent along as the "from" parameter
     * @param callbackRef held weakly: a callback collected meanwhile gets no answer
     * @param showDialog  when an update is available, also offer it in a dialog whose positive
     *                    button opens the download URL
     */
    public static void check(Activity activity, AppDelegate appDelegate, int from,
            WeakReference<Callback> callbackRef, boolean showDialog) {
        long installed = AppUtils.getVersionCode(activity);
        BackendClient.get(PATH + "?from=" + from, 0, (status, body) -> {
            AppUpdateInfo info = status == 200 ? parse(body) : null;
            boolean available = info != null && info.versionCode > installed;
            Callback callback = callbackRef != null ? callbackRef.get() : null;
            if (callback != null) {
                callback.onResult(available, available ? info : null);
            }
            if (available && showDialog && appDelegate != null && ActivityChecker.isAlive(activity)) {
                showUpdateDialog(activity, info);
            }
        });
    }

    private static AppUpdateInfo parse(String body) {
        if (TextUtils.isEmpty(body)) {
            return null;
        }
        try {
            return new Gson().fromJson(body, AppUpdateInfo.class);
        } catch (JsonParseException e) {
            MifiLog.w("bad update info: " + e);
            return null;
        }
    }

    /**
     * Offers the update in the market SDK's update dialog; its positive button opens the download
     * URL.
     */
    public static void showUpdateDialog(Activity activity, AppUpdateInfo info) {
        String message = activity.getString(R.string.app_update_dialog_message, info.versionName)
                + (TextUtils.isEmpty(info.description) ? "" : "\n" + info.description);
        new UpdateAlertDialog.Builder(activity)
                .setTitle(activity.getString(R.string.app_update_dialog_title))
                .setMessage(message)
                .setNegativeButton(R.string.app_update_later, null)
                .setPositiveButton(R.string.app_update_now, v -> {
                    if (!TextUtils.isEmpty(info.url)) {
                        activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(info.url)));
                    }
                })
                .create();
    }
}
