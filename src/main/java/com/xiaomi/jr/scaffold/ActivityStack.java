package com.xiaomi.jr.scaffold;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.xiaomi.jr.common.utils.Filter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The one registry of the app's live activities. It is filled through the activity lifecycle
 * callbacks, so it must be registered with Application.registerActivityLifecycleCallbacks
 * (MiFiAppLifecycleImpl.init does that). An activity is listed from onCreate to onDestroy.
 */
public class ActivityStack implements Application.ActivityLifecycleCallbacks {
    private static final ActivityStack sInstance = new ActivityStack();

    /**
     * Oldest first. Touched on the main thread only, like the callbacks that fill it.
     */
    private final List<Activity> mActivities = new ArrayList<>();

    private ActivityStack() {
    }

    public static ActivityStack get() {
        return sInstance;
    }

    /**
     * A copy of the live activities, the most recently created first.
     */
    public List<Activity> getActivities() {
        List<Activity> activities = new ArrayList<>(mActivities);
        Collections.reverse(activities);
        return activities;
    }

    /**
     * The most recently created activity that is not finishing and that the filter accepts; a null
     * filter accepts any. Returns null when none matches.
     */
    public Activity find(Filter filter) {
        for (int i = mActivities.size() - 1; i >= 0; i--) {
            Activity activity = mActivities.get(i);
            if (!activity.isFinishing() && (filter == null || filter.accept(activity))) {
                return activity;
            }
        }
        return null;
    }

    /**
     * Finishes every live activity, the most recent first. The process keeps running.
     */
    public void finishAll() {
        for (Activity activity : getActivities()) {
            if (!activity.isFinishing()) {
                activity.finish();
            }
        }
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        // Registering twice must not list an activity twice.
        if (!mActivities.contains(activity)) {
            mActivities.add(activity);
        }
    }

    @Override
    public void onActivityStarted(Activity activity) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        mActivities.remove(activity);
    }
}
