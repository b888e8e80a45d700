package com.norlatix.common.base;

/**
 * The eID service's name for {@link ResultFuture}.
 */
public class BlockingResult<T> extends ResultFuture<T> {
}
