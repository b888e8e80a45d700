/*
 * Stand-in for the outside account SDK: the future its account manager hands back. It is also an
 * android.accounts.AccountManagerFuture, so it can be passed to the platform's callbacks.
 */
package com.xiaomi.passport.accountmanager;

import android.accounts.AccountManagerCallback;
import android.accounts.AccountManagerFuture;
import android.accounts.AuthenticatorException;
import android.accounts.OperationCanceledException;
import android.os.Handler;
import android.os.Looper;

import java.io.IOException;
import java.util.concurrent.Callable;
import java.util.concurrent.CancellationException;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

/**
 * The work runs when the future is started, on the calling thread (it only touches the local
 * account store); the callback is then posted to the handler, or to the main thread.
 */
public class XiaomiAccountManagerFuture<T> extends FutureTask<T> implements AccountManagerFuture<T> {

    private XiaomiAccountManagerFuture(Callable<T> work) {
        super(work);
    }

    static <T> XiaomiAccountManagerFuture<T> start(Callable<T> work,
            XiaomiAccountManagerCallback<T> callback, Handler handler) {
        XiaomiAccountManagerFuture<T> future = new XiaomiAccountManagerFuture<>(work);
        future.run();
        if (callback != null) {
            Handler target = handler != null ? handler : new Handler(Looper.getMainLooper());
            target.post(() -> callback.run(future));
        }
        return future;
    }

    static <T> XiaomiAccountManagerFuture<T> startForPlatform(Callable<T> work,
            AccountManagerCallback<T> callback, Handler handler) {
        return start(work, callback == null ? null : callback::run, handler);
    }

    @Override
    public T getResult() throws OperationCanceledException, IOException, AuthenticatorException {
        try {
            return get();
        } catch (InterruptedException | CancellationException e) {
            throw new OperationCanceledException(e);
        } catch (ExecutionException e) {
            throw unwrap(e);
        }
    }

    @Override
    public T getResult(long timeout, TimeUnit unit)
            throws OperationCanceledException, IOException, AuthenticatorException {
        try {
            return get(timeout, unit);
        } catch (InterruptedException | CancellationException | TimeoutException e) {
            throw new OperationCanceledException(e);
        } catch (ExecutionException e) {
            throw unwrap(e);
        }
    }

    private static AuthenticatorException unwrap(ExecutionException e)
            throws OperationCanceledException, IOException {
        Throwable cause = e.getCause();
        if (cause instanceof OperationCanceledException) {
            throw (OperationCanceledException) cause;
        }
        if (cause instanceof IOException) {
            throw (IOException) cause;
        }
        if (cause instanceof AuthenticatorException) {
            return (AuthenticatorException) cause;
        }
        if (cause instanceof RuntimeException) {
            throw (RuntimeException) cause;
        }
        return new AuthenticatorException(cause);
    }
}
