package com.xiaomi.jr.common.lifecycle;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.xiaomi.jr.common.lifecycle.ActivityLifecycleListener.Event;

import java.util.EnumMap;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Fans the Application's activity callbacks out to listeners registered per event. The
 * Application registers the single instance with
 * {@code registerActivityLifecycleCallbacks(ActivityLifecycleDispatcher.getInstance())}.
 * It also counts started activities, so it knows whether any of the app's UI is visible.
 */
public class ActivityLifecycleDispatcher implements Application.ActivityLifecycleCallbacks {

    private static final ActivityLifecycleDispatcher INSTANCE = new ActivityLifecycleDispatcher();

    private final Map<Event, CopyOnWriteArrayList<ActivityLifecycleListener>> listeners =
            new EnumMap<>(Event.class);

    private int startedCount;

    public static ActivityLifecycleDispatcher getInstance() {
        return INSTANCE;
    }

    private ActivityLifecycleDispatcher() {
        for (Event event : Event.values()) {
            listeners.put(event, new CopyOnWriteArrayList<>());
        }
    }

    /** Adds the listener for the event, once; returns this so calls can be chained. */
    public ActivityLifecycleDispatcher register(Event event, ActivityLifecycleListener listener) {
        listeners.get(event).addIfAbsent(listener);
        return this;
    }

    public ActivityLifecycleDispatcher unregister(Event event, ActivityLifecycleListener listener) {
        listeners.get(event).remove(listener);
        return this;
    }

    /** True while at least one activity is between onStart and onStop. */
    public boolean hasStartedActivity() {
        return startedCount > 0;
    }

    private void dispatch(Event event, Activity activity, Bundle bundle) {
        for (ActivityLifecycleListener listener : listeners.get(event)) {
            if (listener.onLifecycleEvent(activity, bundle)) {
                // the activity was finished; the rest have nothing to act on
                break;
            }
        }
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        dispatch(Event.CREATE, activity, savedInstanceState);
    }

    @Override
    public void onActivityStarted(Activity activity) {
        startedCount++;
        dispatch(Event.START, activity, null);
    }

    @Override
    public void onActivityResumed(Activity activity) {
        dispatch(Event.RESUME, activity, null);
    }

    @Override
    public void onActivityPaused(Activity activity) {
        dispatch(Event.PAUSE, activity, null);
    }

    @Override
    public void onActivityStopped(Activity activity) {
        // Counted before dispatch, so STOP listeners already see the app as hidden when the last
        // activity stops.
        if (startedCount > 0) {
            startedCount--;
        }
        dispatch(Event.STOP, activity, null);
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        dispatch(Event.SAVE_INSTANCE_STATE, activity, outState);
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        dispatch(Event.DESTROY, activity, null);
    }
}
