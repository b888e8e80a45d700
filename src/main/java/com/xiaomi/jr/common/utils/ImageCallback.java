package com.xiaomi.jr.common.utils;

/**
 * The name image loaders use for {@link ResultCallback}; onResult gets the image, or null.
 */
public interface ImageCallback<T> extends ResultCallback<T> {
}
