/*
 * BaseException subclass that forwards its four constructors unchanged and is told apart only by
 * getErrorType returning "RT".
 */
package com.norlatix.exception;

public class RtException extends BaseException {

    public RtException() {
        super();
    }

    public RtException(Throwable t) {
        super(t);
    }

    public RtException(String message) {
        super(message);
    }

    public RtException(String message, Throwable t) {
        super(message, t);
    }

    @Override
    public String getErrorType() {
        return "RT";
    }
}
