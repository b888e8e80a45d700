/*
 * Guards entry to the card folder behind the "card_folder" guard scene. If a guard is already set
 * up it runs at once; otherwise a dialog that cannot be cancelled offers to open the settings
 * deeplink and passes along the caller's entrance request code. When settings returns under
 * GUARD_REQUEST_CODE, verifyCardFolderGuard reads that entrance code back from the result intent
 * and starts the guard, and isGuardResultSuccess reads the guard's outcome. isCardFolderAccessible
 * separately combines a package-name check with a stored preference.
 */
package com.xiaomi.jr.card.securestore;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;

import com.miui.supportlite.app.AlertDialog;
import com.xiaomi.jr.card.R;
import com.xiaomi.jr.common.utils.MifiLog;
import com.xiaomi.jr.common.utils.PrefsUtils;
import com.xiaomi.jr.deeplink.DeeplinkUtils;
import com.xiaomi.jr.dialog.DialogManager;
import com.xiaomi.jr.guard.GuardManager;
import com.xiaomi.jr.guard.GuardUtils;
import com.xiaomi.jr.scaffold.url.UrlConfig;

public class CardFolderGuardManager {

    public static final int GUARD_REQUEST_CODE = 2022;
    public static final String CARD_FOLDER_SCENE = "card_folder";
    public static final String GUARD_ENTRANCE_REQUEST_CODE_KEY = "KEY_GUARD_ENTRANCE_REQUEST_CODE";

    private static final String SETTINGS_URL = UrlConfig.SETTINGS;

    private static final String ACCESSIBLE_KEY = "IS_CARD_FOLDER_ACCESSIBLE";

    public static void showGuardDialog(Activity activity, int entranceRequestCode) {
        showGuardDialogWithListener(activity, entranceRequestCode, null);
    }

    public static void showGuardDialogWithListener(Activity activity, int entranceRequestCode, DialogInterface.OnClickListener onCancelListener) {
        // The literal here equals CARD_FOLDER_SCENE, so this method and verifyCardFolderGuard
        // check the same scene.
        if (GuardUtils.isGuardNeeded(activity, "card_folder")) {
            // 用户已设置验证相关事项，弹出验证
            GuardManager.getInstance().guardIfNeeded(activity, "card_folder", entranceRequestCode);
            return;
        }

        AlertDialog dialog = new AlertDialog.Builder(activity)
                .setCancelable(false)
                .setTitle(R.string.alert_dialog_default_title)
                .setMessage(R.string.guard_alert_dialog_message)
                .setPositiveButton(R.string.confirm, (dialog1, which) -> {
                    // Two codes travel with the deeplink: GUARD_REQUEST_CODE marks the returning
                    // result as coming from settings, and the entrance code is echoed back so
                    // verifyCardFolderGuard can resume the original entry.
                    Bundle mifiExtra = new Bundle();
                    mifiExtra.putInt("__mifi_request_code", GUARD_REQUEST_CODE);
                    mifiExtra.putInt(GUARD_ENTRANCE_REQUEST_CODE_KEY, entranceRequestCode);
                    DeeplinkUtils.openDeeplink(activity, null, SETTINGS_URL, null, mifiExtra);
                })
                .setNegativeButton(R.string.cancel, (dialog12, which) -> {
                    // Cancel dismisses first and then forwards the same dialog and button to the
                    // optional listener; with a null listener it only dismisses.
                    dialog12.dismiss();
                    if (onCancelListener != null)
                        onCancelListener.onClick(dialog12, which);
                })
                .create();
        DialogManager.show(dialog, activity, "guard_go_setting_alert");
    }

    public static boolean verifyCardFolderGuard(Activity activity, Intent data) {
        if (!GuardUtils.isGuardNeeded(activity.getApplicationContext(), CARD_FOLDER_SCENE)) {
            // False means no guard is set up yet, for example when the user left settings without
            // setting one, so the caller handles the result itself.
            return false;
        }

        // Stays -1 when the intent is null or lacks the entrance extra.
        int entranceRequestCode = -1;
        if (data != null) {
            entranceRequestCode = data.getIntExtra(CardFolderGuardManager.GUARD_ENTRANCE_REQUEST_CODE_KEY, -1);
        }
        MifiLog.d("call guard after setting, requestCode = " + entranceRequestCode);
        GuardManager.getInstance().guardIfNeeded(activity, CARD_FOLDER_SCENE, entranceRequestCode);
        return true;
    }

    public static boolean isCardFolderAccessible(Context context) {
        // Both conditions must hold: the running package must be the expected one, and the stored
        // flag counts as true when it was never written.
        return "com.norlatix.wallet".equals(context.getPackageName()) && PrefsUtils.getBoolean(context, "user_profile", ACCESSIBLE_KEY, true);
    }

    public static boolean isGuardResultSuccess(int resultCode, Intent data) {
        // Only RESULT_OK with a non-null intent whose success extra is true counts as success; a
        // missing extra reads as false.
        if (resultCode != Activity.RESULT_OK || data == null) {
            return false;
        }
        return data.getBooleanExtra("GUARD_RESULT_SUCCESS_KEY", false);
    }
}
