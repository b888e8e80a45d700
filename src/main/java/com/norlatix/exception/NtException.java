/*
 * BaseException subclass that forwards its four constructors unchanged and tags itself with error
 * type "NT", which NcException overrides.
 */
package com.norlatix.exception;

public class NtException extends BaseException {
    public NtException() {
        super();
    }

    public NtException(Throwable t) {
        super(t);
    }

    public NtException(String message) {
        super(message);
    }

    public NtException(String message, Throwable t) {
        super(message, t);
    }

    @Override
    public String getErrorType() {
        return "NT";
    }
}
