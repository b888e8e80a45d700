package com.norlatix.common.base.pub;

import android.animation.Animator;
import android.animation.AnimatorInflater;

import androidx.fragment.app.Fragment;

import com.norlatix.common.base.FragmentAnimator;

/**
 * A page of a step-by-step flow, with the transitions of a step forward
 * ({@link StartAnimatorFactory}) and of the return to it ({@link ReturnAnimatorFactory}).
 */
public class StepFragment extends BaseFragment {

    private abstract static class AnimatorFactory implements FragmentAnimator.Factory {
        @Override
        public Animator createAnimator(Fragment fragment, int id) {
            return AnimatorInflater.loadAnimator(fragment.getActivity(), id);
        }
    }

    /** The next step fades in over this one. */
    public static class StartAnimatorFactory extends AnimatorFactory {
        @Override
        public int getEnterResId() {
            return android.R.animator.fade_in;
        }

        @Override
        public int getExitResId() {
            return 0;
        }

        @Override
        public int getPopEnterResId() {
            return 0;
        }

        @Override
        public int getPopExitResId() {
            return android.R.animator.fade_out;
        }
    }

    /** Coming back: the step fades out and the one under it fades in. */
    public static class ReturnAnimatorFactory extends AnimatorFactory {
        @Override
        public int getEnterResId() {
            return 0;
        }

        @Override
        public int getExitResId() {
            return 0;
        }

        @Override
        public int getPopEnterResId() {
            return android.R.animator.fade_in;
        }

        @Override
        public int getPopExitResId() {
            return android.R.animator.fade_out;
        }
    }
}
