/*
 * Delivers integer app events to registered listeners: post queues one task on the main looper,
 * and that task calls each listener registered when it runs, in registration order.
 */
package com.xiaomi.jr.common;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Process-wide bus for integer app events. Posted events reach every registered listener on the
 * main thread.
 */
public class EventDispatcher {

    public interface Listener {
        void onEvent(int event);
    }

    private static final CopyOnWriteArrayList<Listener> listeners = new CopyOnWriteArrayList<>();

    private static final Handler mainHandler = new Handler(Looper.getMainLooper());

    public static void register(Listener listener) {
        // A listener registered twice is kept once, so it gets each event once.
        listeners.addIfAbsent(listener);
    }

    public static void unregister(Listener listener) {
        listeners.remove(listener);
    }

    public static void post(int event) {
        mainHandler.post(() -> {
            for (Listener listener : listeners) {
                listener.onEvent(event);
            }
        });
    }
}
