/*
 * Subclass of NtException whose four constructors pass straight through to the parent, differing
 * only in reporting the error type "NC".
 */
package com.norlatix.exception;

public class NcException extends NtException {

    public NcException() {
        super();
    }

    public NcException(Throwable t) {
        super(t);
    }

    public NcException(String message) {
        super(message);
    }

    public NcException(String message, Throwable t) {
        super(message, t);
    }

    @Override
    public String getErrorType() {
        return "NC";
    }
}
