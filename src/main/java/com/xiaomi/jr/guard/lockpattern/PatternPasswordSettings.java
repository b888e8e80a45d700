/*
 * Stores per-page on/off switches for the gesture lock in one SharedPreferences file and pairs
 * them with whether LockPatternUtils holds a saved pattern. Page names map to keys through
 * getPrefKey. setPatternEnabled writes a switch, deletes the stored pattern once every switch is
 * off, then asks GuardManager to recheck the guard state.
 */
package com.xiaomi.jr.guard.lockpattern;

import android.content.Context;
import android.text.TextUtils;

import com.xiaomi.jr.common.utils.PrefsUtils;
import com.xiaomi.jr.guard.GuardManager;

import java.util.ArrayList;
import java.util.List;

public class PatternPasswordSettings {
    /**
     * 保存锁屏密码开启状态的SharedPreferences文件名
     */
    private static final String PATTERN_SETTINGS = "mifi_pattern_pref";
    public static final String PATTERN_PASSWORD_APP_KEY = "enable_pattern_password";
    public static final String CARD_FOLDER_PATTERN_KEY = "enable_pattern_password_guard_card_folder";

    public static final String PATTERN_PASSWORD_KEY = PATTERN_PASSWORD_APP_KEY;

    /**
     * Maps "app" and "card_folder" to their switch keys; any other name, null included, gives
     * null.
     */
    public static String getPrefKey(String pageName) {
        if ("app".equals(pageName)) {
            return PATTERN_PASSWORD_KEY;
        } else if ("card_folder".equals(pageName)) {
            return CARD_FOLDER_PATTERN_KEY;
        }
        return null;
    }

    /**
     * Builds a new list on each call, which the loops in setPatternEnabled and isAnyPatternEnabled
     * walk in order.
     */
    public static List<String> getAllPrefKeys() {
        List<String> allKeys = new ArrayList<>();
        allKeys.add(PATTERN_PASSWORD_KEY);
        allKeys.add(CARD_FOLDER_PATTERN_KEY);
        return allKeys;
    }

    /**
     * 是否开启了手势密码，需要同时满足开启开关与设置过手势密码
     */

    public static boolean isPatternEnabled(Context context, String pageName) {
        boolean passwordEnabled = PrefsUtils.getBoolean(context, PATTERN_SETTINGS, getPrefKey(pageName), false);
        boolean passwordSetted = LockPatternUtils.hasSavedPattern(context);
        return passwordEnabled && passwordSetted;
    }

    /**
     * 开启或关闭锁屏密码
     */
    public static void setPatternEnabled(Context context, String pageName, boolean enable) {
        if (TextUtils.isEmpty(pageName)) {
            return;
        }
        String key = getPrefKey(pageName);
        // A non-empty page name with no matching key, such as "home", sets every page switch at
        // once.
        if (!TextUtils.isEmpty(key)) {
            PrefsUtils.putBoolean(context, PATTERN_SETTINGS, key, enable);
        } else {
            List<String> allKey = getAllPrefKeys();
            for (int i = 0; i < allKey.size(); i++) {
                PrefsUtils.putBoolean(context, PATTERN_SETTINGS, allKey.get(i), enable);
            }
        }
        // Rereads all switches after the write and stops at the first one that is on.
        List<String> allKey = getAllPrefKeys();
        boolean isPatternEnabled = false;
        for (int i = 0; i < allKey.size(); i++) {
            isPatternEnabled = PrefsUtils.getBoolean(context, PATTERN_SETTINGS, allKey.get(i), false);
            if (isPatternEnabled) {
                break;
            }
        }
        // Pattern files go only when this call turns a switch off and none stays on; enabling
        // never deletes them.
        if (!enable && !isPatternEnabled) {//当所有开关都为关闭时候，删除手势
            LockPatternUtils.clearPatternFiles(context);
        }
        // Runs after the writes so the check sees the new values.
        GuardManager.getInstance().checkGuardState(context);
    }

    /**
     * True when any page switch is on and a pattern is saved, whichever page it is.
     */
    public static boolean isAnyPatternEnabled(Context context) {
        List<String> allKey = getAllPrefKeys();
        boolean isPatternEnabled = false;
        for (int i = 0; i < allKey.size(); i++) {
            isPatternEnabled = PrefsUtils.getBoolean(context, PATTERN_SETTINGS, allKey.get(i), false);
            if (isPatternEnabled) {
                break;
            }
        }
        boolean passwordSetted = LockPatternUtils.hasSavedPattern(context);
        return isPatternEnabled && passwordSetted;
    }
}
