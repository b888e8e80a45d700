package com.norlatix.common.base;

/**
 * A view that shows a failure: the error code, its description and the cause (may be null).
 */
public interface IErrorView {
    void handleError(int errorCode, String errorDesc, Throwable t);
}
