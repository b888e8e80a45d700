package com.xiaomi.jr.common.utils;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

/**
 * Fragment transactions.
 */
public class FragmentHelper {

    /** Adds the fragment to the container under the tag and commits. */
    public static void addFragment(FragmentManager fragmentManager, int containerId, Fragment fragment, String tag) {
        fragmentManager.beginTransaction()
                .add(containerId, fragment, tag)
                .commit();
    }
}
