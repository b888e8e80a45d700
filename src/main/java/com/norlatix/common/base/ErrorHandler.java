package com.norlatix.common.base;

/**
 * Single callback through which components report an error.
 */
public interface ErrorHandler {
    /**
     * handle error
     * @param errorType 异常类型
     * @param errorDesc 异常描述
     * @param throwable 异常抛出点的上下文
     */
    void handleError(int errorType, String errorDesc, Throwable throwable);
}
