package com.norlatix.exception;

/**
 * Base of the SDK's typed exceptions; each subclass names its error type.
 */
public abstract class BaseException extends NorlatixException {

    public BaseException() {
        super();
    }

    public BaseException(Throwable t) {
        super(t);
    }

    public BaseException(String message) {
        super(message);
    }

    public BaseException(String message, Throwable t) {
        super(message, t);
    }

    public abstract String getErrorType();
}
