/*
 * Settings host with a theme chosen by caring mode, showing SettingsFragment first and swapping in
 * the fragment a preference names when it is tapped. Each opened screen pushes its title onto
 * titleStack, and back pops both the fragment back stack and the stack, so the title follows the
 * screen shown. Only the current title survives recreation through onSaveInstanceState. It also
 * refreshes permission state on return, and in debug builds reports the result of a test-only
 * password check.
 */
package com.xiaomi.jr.app.settings;

import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.preference.Preference;
import androidx.preference.PreferenceFragmentCompat;

import com.norlatix.wallet.miui.MiuiStyleActivity;
import com.xiaomi.jr.app.R;
import com.xiaomi.jr.base.settings.CaringModeChecker;
import com.xiaomi.jr.base.settings.ThemeHelper;
import com.xiaomi.jr.card.securestore.CardFolderGuardManager;
import com.xiaomi.jr.common.utils.FragmentHelper;
import com.xiaomi.jr.common.utils.MifiLog;
import com.xiaomi.jr.common.utils.Utils;
import com.xiaomi.jr.permission.PermissionUtils;

import java.util.Stack;

import support.menu.MenuBuilder;

public class MiuiStyleSettingActivity extends MiuiStyleActivity implements PreferenceFragmentCompat.OnPreferenceStartFragmentCallback {
    private static final String TITLE_TAG_KEY = "title_tag";
    /**
     * Titles of the opened sub-screens in order, newest on top; empty on the root screen.
     */
    private Stack<CharSequence> titleStack = new Stack<>();

    private void applyTheme() {
        boolean isCaringMode = CaringModeChecker.isCaringMode(this);
        // Must run before super.onCreate so the chosen theme is in place when the window and views
        // are created.
        setTheme(isCaringMode ? R.style.Mifi_Theme_Light_Preference_Miui_CaringMode : R.style.Mifi_Theme_Light_Preference_Miui);

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 0 returns from a permission screen, so the cached permission state is read
        // again.
        if (requestCode == 0) {
            PermissionUtils.refreshPermissionState(getApplicationContext());
        }

        // Debug-only toasts reporting whether the request 1000 password check succeeded or was
        // cancelled.
        if (MifiLog.DEBUG && CardFolderGuardManager.isCardFolderAccessible(getApplicationContext()) && requestCode == 1000) {
            //结果不要静默,我们想看见
            if (resultCode == RESULT_OK && data != null) {
                if (data.getBooleanExtra("GUARD_RESULT_SUCCESS_KEY", false)) {
                    Utils.showToast(getApplicationContext(), "密码验证成功(仅测试可见)", Toast.LENGTH_SHORT);
                }
            } else if (resultCode == RESULT_CANCELED) { //取消也给Toast提示
                Utils.showToast(getApplicationContext(), "密码验证取消(仅测试可见)", Toast.LENGTH_SHORT);
            }
        }
    }

    @Override
    public void onBackPressed() {
        // Example: root, then A, then B leaves the stack [A, B]; back shows A, back again empties
        // it and shows more_settings, and a third back finds nothing to pop and finishes with
        // RESULT_CANCELED.
        if (getSupportFragmentManager().popBackStackImmediate()) {
            if (titleStack.isEmpty()) {
                setTitle(R.string.more_settings);
            } else {
                titleStack.pop();
                if (titleStack.isEmpty()) {
                    setTitle(R.string.more_settings);
                } else {
                    setTitle(titleStack.peek());
                }
            }
        } else {
            setResult(RESULT_CANCELED, getIntent());
            super.onBackPressed();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        applyTheme();
        super.onCreate(savedInstanceState);
        if (savedInstanceState == null) {
            FragmentHelper.addFragment(getSupportFragmentManager(), R.id.fragment_content, new SettingsFragment(), "settings");
            setTitle(R.string.more_settings);
        } else {
            // titleStack is not saved, so after recreation it starts empty and the next back shows
            // more_settings.
            setTitle(savedInstanceState.getCharSequence(TITLE_TAG_KEY));
        }
        MenuBuilder.apply(this, ThemeHelper.getTheme(this));
    }

    @Override
    public boolean onPreferenceStartFragment(PreferenceFragmentCompat caller, Preference pref) {
        // Instantiate the new Fragment
        final Fragment fragment = getSupportFragmentManager().getFragmentFactory().instantiate(
                getClassLoader(),
                pref.getFragment());
        // The tapped preference's extras become the fragment arguments and the calling fragment
        // its target.
        fragment.setArguments(pref.getExtras());
        fragment.setTargetFragment(caller, 0);
        // Replace the existing Fragment with the new Fragment
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.fragment_content, fragment)
                .addToBackStack(null)
                .commitAllowingStateLoss();
        // One title is pushed for each transaction added to the back stack, matching the pops in
        // onBackPressed.
        titleStack.push(pref.getTitle());
        setTitle(pref.getTitle());
        setDisplayHomeAsUp(true);
        return true;
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putCharSequence(TITLE_TAG_KEY, getTitle());
    }
}
