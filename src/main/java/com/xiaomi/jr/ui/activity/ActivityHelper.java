package com.xiaomi.jr.ui.activity;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;

import com.xiaomi.jr.common.app.ActivityChecker;

/**
 * Runs work that needs an activity on screen, such as starting a login.
 */
public class ActivityHelper {

    public interface Action {
        void run(Activity activity);
    }

    private ActivityHelper() {
    }

    /**
     * Runs {@code action} with {@code activity} now; with {@code whenResumed}, only once the
     * activity is resumed (now, or when it next resumes). Nothing runs for a finishing or
     * destroyed activity. Call on the main thread.
     */
    public static void run(Activity activity, Action action, boolean whenResumed) {
        if (!ActivityChecker.isAlive(activity)) {
            return;
        }
        if (!whenResumed || isResumed(activity)) {
            action.run(activity);
            return;
        }
        Application application = activity.getApplication();
        application.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityResumed(@NonNull Activity resumed) {
                if (resumed == activity) {
                    application.unregisterActivityLifecycleCallbacks(this);
                    action.run(activity);
                }
            }

            @Override
            public void onActivityDestroyed(@NonNull Activity destroyed) {
                if (destroyed == activity) {
                    application.unregisterActivityLifecycleCallbacks(this);
                }
            }

            @Override
            public void onActivityCreated(@NonNull Activity a, Bundle savedInstanceState) {
            }

            @Override
            public void onActivityStarted(@NonNull Activity a) {
            }

            @Override
            public void onActivityPaused(@NonNull Activity a) {
            }

            @Override
            public void onActivityStopped(@NonNull Activity a) {
            }

            @Override
            public void onActivitySaveInstanceState(@NonNull Activity a, @NonNull Bundle outState) {
            }
        });
    }

    /** Resumed as far as its lifecycle tells; an activity without one counts as resumed. */
    private static boolean isResumed(Activity activity) {
        if (activity instanceof LifecycleOwner) {
            return ((LifecycleOwner) activity).getLifecycle().getCurrentState().isAtLeast(Lifecycle.State.RESUMED);
        }
        return true;
    }
}
