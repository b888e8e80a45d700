/*
 * Stand-in for the outside account SDK: replaces the fragment its screen shows.
 */
package com.xiaomi.passport.utils;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentTransaction;

public final class FragmentSwitcher {
    private FragmentSwitcher() {
    }

    public static void switchTo(Activity activity, Fragment fragment, boolean addToBackStack) {
        FragmentTransaction transaction = activity.getFragmentManager().beginTransaction()
                .replace(android.R.id.content, fragment);
        if (addToBackStack) {
            transaction.addToBackStack(null);
        }
        transaction.commitAllowingStateLoss();
    }
}
