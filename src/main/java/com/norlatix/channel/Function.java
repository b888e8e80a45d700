package com.norlatix.channel;

/**
 * A step run with one argument, e.g. with the fragment the cashier pays from.
 */
public interface Function<T> {
    void apply(T t);
}
