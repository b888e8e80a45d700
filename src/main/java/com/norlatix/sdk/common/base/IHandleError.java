/*
 * Single hook that receives an error code, its description and a Throwable.
 */
package com.norlatix.sdk.common.base;

public interface IHandleError {
    public void handleError(int errorCode, String errorDesc, Throwable t);
}
