package com.norlatix.common.base;

import android.animation.Animator;

import androidx.fragment.app.Fragment;

/**
 * The transitions of a page started with {@link BaseFragment#startFragment}: a {@link Factory}
 * names the animators of the four moves and builds them.
 */
public class FragmentAnimator {

    private FragmentAnimator() {
    }

    public interface Factory {
        /** Builds the animator of resource {@code id} for {@code fragment}. */
        Animator createAnimator(Fragment fragment, int id);

        int getEnterResId();

        int getExitResId();

        int getPopEnterResId();

        int getPopExitResId();
    }
}
