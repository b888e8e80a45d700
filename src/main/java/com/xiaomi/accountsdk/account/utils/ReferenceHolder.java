/*
 * Wraps one replaceable reference whose get and set lock the holder, so threads sharing it see
 * each other's updates.
 */
package com.xiaomi.accountsdk.account.utils;

public class ReferenceHolder<T> {

    private T mReference;

    public ReferenceHolder(T reference) {
        mReference = reference;
    }

    public synchronized T get() {
        return mReference;
    }

    public synchronized void set(T reference) {
        this.mReference = reference;
    }
}
