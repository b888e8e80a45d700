/*
 * Final class whose private constructor blocks both instances and subclasses; it declares no other
 * members.
 */
package com.norlatix.exception;

public final class ExceptionUtils {
    private ExceptionUtils() {}
}
