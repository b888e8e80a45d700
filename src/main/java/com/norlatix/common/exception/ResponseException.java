package com.norlatix.common.exception;

/**
 * A server answer that can't be used.
 */
public class ResponseException extends PaymentException {

    public ResponseException(Throwable cause) {
        super(cause);
    }
}
