/*
 * Wraps calls to methods marked NeedPermission. It finds the FragmentActivity behind the call and
 * proceeds at once when no activity is found or every permission is already granted. Otherwise it
 * adds a headless RequestFragment, which asks the system and proceeds from its result callback;
 * the join point and permissions reach that fragment through its fields. proceed either passes the
 * GrantState[] into the method's last parameter or runs the method only when all permissions are
 * granted.
 */
package com.xiaomi.jr.permission;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import org.aspectj.lang.ProceedingJoinPoint;

import java.util.Arrays;

/**
 * Runs a method marked {@link NeedPermission} once its permissions are asked for: at once when
 * all are granted, else after the user answers the system's request. A method whose last
 * parameter is GrantState[] always runs and gets the answer there; any other runs only when all
 * are granted.
 */
public class PermissionAspect {
    private static final PermissionAspect INSTANCE = new PermissionAspect();

    public static PermissionAspect aspectOf() {
        return INSTANCE;
    }

    public Object aroundCallNeedPermissionMethod(ProceedingJoinPoint joinPoint, NeedPermission annotation) throws Throwable {
        FragmentActivity activity = findActivity(joinPoint);
        String[] permissions = annotation.value();
        // With no activity nothing can be asked, and states() then marks every permission granted.
        if (activity == null || granted(activity, permissions)) {
            return proceed(joinPoint, states(activity, permissions));
        }
        RequestFragment fragment = new RequestFragment();
        fragment.joinPoint = joinPoint;
        fragment.permissions = permissions;
        activity.getSupportFragmentManager().beginTransaction().add(fragment, "need_permission").commitAllowingStateLoss();
        // The method runs later from the fragment, so the caller gets null now and the method's
        // return value there is discarded.
        return null;
    }

    private static FragmentActivity findActivity(ProceedingJoinPoint joinPoint) {
        // The calling object and the target come first, a Fragment counting through its attached
        // activity; the arguments are then checked only for a FragmentActivity.
        for (Object candidate : new Object[] {joinPoint.getThis(), joinPoint.getTarget()}) {
            if (candidate instanceof FragmentActivity) {
                return (FragmentActivity) candidate;
            }
            if (candidate instanceof Fragment && ((Fragment) candidate).getActivity() != null) {
                return ((Fragment) candidate).getActivity();
            }
        }
        for (Object arg : joinPoint.getArgs()) {
            if (arg instanceof FragmentActivity) {
                return (FragmentActivity) arg;
            }
        }
        return null;
    }

    private static boolean granted(Activity activity, String[] permissions) {
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    private static GrantState[] states(Activity activity, String[] permissions) {
        GrantState[] states = new GrantState[permissions.length];
        for (int i = 0; i < permissions.length; i++) {
            states[i] = new GrantState(permissions[i], activity == null
                    || ContextCompat.checkSelfPermission(activity, permissions[i]) == PackageManager.PERMISSION_GRANTED);
        }
        return states;
    }

    private static Object proceed(ProceedingJoinPoint joinPoint, GrantState[] states) throws Throwable {
        Object[] args = joinPoint.getArgs();
        // Only a non-null GrantState[] passes instanceof, so a caller passing null here takes the
        // all-granted path below; the states go into a copy rather than the array getArgs
        // returned.
        if (args.length > 0 && args[args.length - 1] instanceof GrantState[]) {
            args = Arrays.copyOf(args, args.length);
            args[args.length - 1] = states;
            return joinPoint.proceed(args);
        }
        // For example, with one of two permissions denied the method never runs and null is
        // returned.
        return GrantState.isGranted(states) ? joinPoint.proceed() : null;
    }

    /** Asks for the permissions and carries on with the call when the answer comes. */
    public static class RequestFragment extends Fragment {
        ProceedingJoinPoint joinPoint;
        String[] permissions;

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            if (joinPoint == null) {
                // recreated without its call: nothing to carry on with
                getParentFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
                return;
            }
            requestPermissions(permissions, 1);
        }

        @Override
        public void onRequestPermissionsResult(int requestCode, @NonNull String[] names, @NonNull int[] results) {
            // The fragment removes itself first, and the states are re-read from the activity
            // rather than taken from names and results.
            getParentFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
            try {
                proceed(joinPoint, states(getActivity(), permissions));
            } catch (Throwable throwable) {
                // The callback cannot throw checked exceptions, so anything the method throws is
                // rethrown wrapped as unchecked.
                throw new RuntimeException(throwable);
            }
        }
    }
}
