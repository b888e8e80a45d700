/*
 * Empty marker interface with no methods, usable as a common supertype for listeners.
 */
package com.norlatix.common.base;

public interface BaseListener {
}
