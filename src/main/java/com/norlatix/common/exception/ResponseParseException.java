package com.norlatix.common.exception;

/**
 * A server answer whose content could not be read.
 */
public class ResponseParseException extends ResponseException {

    public ResponseParseException(Throwable cause) {
        super(cause);
    }
}
