/*
 * Plain settings host that puts SettingsFragment in R.id.settings and swaps in the fragment a
 * tapped preference names. Each opened screen pushes its title onto titleStack, and back pops the
 * fragment back stack and the title together; only the current title is saved across recreation.
 */
package com.xiaomi.jr.app.settings;

import android.content.Intent;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.preference.Preference;
import androidx.preference.PreferenceFragmentCompat;

import com.xiaomi.jr.app.R;
import com.xiaomi.jr.common.utils.FragmentHelper;
import com.xiaomi.jr.permission.PermissionUtils;
import com.xiaomi.jr.scaffold.BaseActivity;

import java.util.Stack;

public class SettingsActivity extends BaseActivity implements PreferenceFragmentCompat.OnPreferenceStartFragmentCallback {

    private static final String TITLE_TAG_KEY = "title_tag";

    private Stack<CharSequence> titleStack = new Stack<>();

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 0 returns from a permission screen, so permission state is refreshed.
        if (requestCode == 0) {
            PermissionUtils.refreshPermissionState(getApplicationContext());
        }
    }

    @Override
    public void onBackPressed() {
        // Example: after opening A then B the stack is [A, B]; back shows A, the next back shows
        // more_settings, and one more finishes with RESULT_CANCELED.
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
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings);
        // No title is set on a fresh start, so the root screen keeps the activity's own title
        // until back returns to it.
        if (savedInstanceState == null) {
            FragmentHelper.addFragment(getSupportFragmentManager(), R.id.settings, new SettingsFragment(), "settings");
        } else {
            // titleStack starts empty after recreation, so the next back shows more_settings.
            setTitle(savedInstanceState.getCharSequence(TITLE_TAG_KEY));
        }
    }

    @Override
    public boolean onPreferenceStartFragment(PreferenceFragmentCompat caller, Preference pref) {
        // Instantiate the new Fragment
        final Fragment fragment = getSupportFragmentManager().getFragmentFactory().instantiate(
                getClassLoader(),
                pref.getFragment());
        fragment.setArguments(pref.getExtras());
        // The preference's extras become the fragment arguments and the calling fragment its
        // target.
        fragment.setTargetFragment(caller, 0);
        // Replace the existing Fragment with the new Fragment
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.settings, fragment)
                .addToBackStack(null)
                .commitAllowingStateLoss();
        CharSequence title = pref.getTitle();
        setTitle(title);
        titleStack.push(title);
        return true;
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putCharSequence(TITLE_TAG_KEY, getTitle());
    }

}
