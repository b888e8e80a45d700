/*
 * BaseException subclass with only the default constructor, reporting error type "ST".
 */
package com.norlatix.exception;

public class StException extends BaseException {

    @Override
    public String getErrorType() {
        return "ST";
    }
}
