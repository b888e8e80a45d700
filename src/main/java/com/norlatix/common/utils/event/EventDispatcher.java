package com.norlatix.common.utils.event;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The wallet SDK's event bus: posted event objects reach every registered listener on the main
 * thread.
 */
public class EventDispatcher {

    public interface Listener {
        void onEvent(Object event);
    }

    private static final CopyOnWriteArrayList<Listener> sListeners = new CopyOnWriteArrayList<>();

    private EventDispatcher() {
    }

    public static void register(Listener listener) {
        sListeners.addIfAbsent(listener);
    }

    public static void unregister(Listener listener) {
        sListeners.remove(listener);
    }

    public static void post(Object event) {
        new Handler(Looper.getMainLooper()).post(() -> {
            for (Listener listener : sListeners) {
                listener.onEvent(event);
            }
        });
    }
}
