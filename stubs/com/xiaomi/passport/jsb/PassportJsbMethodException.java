/*
 * Stand-in for the outside account SDK's JS bridge: a method's failure, with the code the page gets.
 */
package com.xiaomi.passport.jsb;

public class PassportJsbMethodException extends Exception {
    public final int code;

    public PassportJsbMethodException(int code, String message) {
        super(message);
        this.code = code;
    }
}
