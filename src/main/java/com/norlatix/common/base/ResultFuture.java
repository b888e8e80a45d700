package com.norlatix.common.base;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

/**
 * A result another thread hands over: {@link #set} or {@link #setException} once, and the waiting
 * thread's get returns it (or throws ExecutionException around the failure). Later sets are
 * ignored.
 */
public class ResultFuture<T> {
    private final CountDownLatch mDone = new CountDownLatch(1);
    private T mValue;
    private Throwable mFailure;

    public synchronized void set(T value) {
        if (mDone.getCount() > 0) {
            mValue = value;
            mDone.countDown();
        }
    }

    public synchronized void setException(Throwable failure) {
        if (mDone.getCount() > 0) {
            mFailure = failure;
            mDone.countDown();
        }
    }

    /** Waits until the result is there. */
    public T get() throws InterruptedException, ExecutionException {
        mDone.await();
        return result();
    }

    /** Waits at most the given time; TimeoutException when no result came by then. */
    public T get(long timeout, TimeUnit unit) throws InterruptedException, ExecutionException, TimeoutException {
        if (!mDone.await(timeout, unit)) {
            throw new TimeoutException("no result within " + unit.toMillis(timeout) + " ms");
        }
        return result();
    }

    private synchronized T result() throws ExecutionException {
        if (mFailure != null) {
            throw new ExecutionException(mFailure);
        }
        return mValue;
    }
}
