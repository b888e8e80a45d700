/*
 * Stand-in for the outside account SDK: a request running on the SDK's executor. When it is done,
 * and not cancelled, its listener is called on the main thread.
 */
package com.xiaomi.passport.request;

import android.os.Handler;
import android.os.Looper;

import com.xiaomi.passport.utils.ExecutorHelper;

import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;

public class PassportFuture<T> extends FutureTask<T> {
    interface Listener<T> {
        void onDone(PassportFuture<T> future);
    }

    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private final Listener<T> listener;

    private PassportFuture(Callable<T> work, Listener<T> listener) {
        super(work);
        this.listener = listener;
    }

    static <T> PassportFuture<T> start(Callable<T> work, Listener<T> listener) {
        PassportFuture<T> future = new PassportFuture<>(work, listener);
        ExecutorHelper.getExecutor().execute(future);
        return future;
    }

    @Override
    protected void done() {
        MAIN.post(() -> {
            if (!isCancelled()) {
                listener.onDone(this);
            }
        });
    }
}
