package com.xiaomi.jr.common.utils;

/**
 * Receives the result of an asynchronous operation.
 */
public interface ResultCallback<T> {
    void onResult(T result);
}
