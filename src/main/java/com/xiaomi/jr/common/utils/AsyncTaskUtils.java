package com.xiaomi.jr.common.utils;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Runs work on a shared background pool. Results of {@link #runAsync(Callable, ResultCallback)}
 * are delivered on the main thread.
 */
public class AsyncTaskUtils {

    private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool();

    private static final Handler MAIN_HANDLER = new Handler(Looper.getMainLooper());

    public static void execute(Runnable task) {
        EXECUTOR.execute(task);
    }

    public static void runAsync(Runnable task) {
        EXECUTOR.execute(task);
    }

    /**
     * Runs the task in the background, then gives its result to the callback on the main thread.
     * A task that throws gives null.
     */
    public static <T> void runAsync(Callable<T> task, ResultCallback<T> callback) {
        EXECUTOR.execute(() -> {
            T result = null;
            try {
                result = task.call();
            } catch (Exception e) {
                MifiLog.e("async task failed", e);
            }
            final T value = result;
            MAIN_HANDLER.post(() -> callback.onResult(value));
        });
    }

    /** Same as {@link #runAsync(Callable, ResultCallback)}. */
    public static <T> void executeAndThen(Callable<T> task, ResultCallback<T> callback) {
        runAsync(task, callback);
    }

    /** Runs at once when already on the main thread, otherwise posts to it. */
    public static void runOnMainThread(Runnable task) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            task.run();
        } else {
            MAIN_HANDLER.post(task);
        }
    }
}
