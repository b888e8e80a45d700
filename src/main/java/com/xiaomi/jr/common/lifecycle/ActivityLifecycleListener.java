package com.xiaomi.jr.common.lifecycle;

import android.app.Activity;
import android.os.Bundle;

/**
 * Receives one activity lifecycle event, registered for it with
 * {@link ActivityLifecycleDispatcher#register(Event, ActivityLifecycleListener)}.
 */
public interface ActivityLifecycleListener {

    enum Event {
        CREATE, START, RESUME, PAUSE, STOP, SAVE_INSTANCE_STATE, DESTROY
    }

    /**
     * @param savedInstanceState the bundle for CREATE and SAVE_INSTANCE_STATE, null otherwise
     * @return true when the listener finished the activity; later listeners are then skipped
     */
    boolean onLifecycleEvent(Activity activity, Bundle savedInstanceState);
}
