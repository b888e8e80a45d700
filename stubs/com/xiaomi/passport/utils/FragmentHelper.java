/*
 * Stand-in for the outside account SDK: puts a fragment of its screens in place.
 */
package com.xiaomi.passport.utils;

import android.app.Fragment;
import android.app.FragmentManager;

public final class FragmentHelper {
    private FragmentHelper() {
    }

    public static void addFragment(FragmentManager manager, int containerId, Fragment fragment) {
        manager.beginTransaction().add(containerId, fragment).commitAllowingStateLoss();
    }
}
