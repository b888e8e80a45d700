/*
 * Stand-in for the outside account SDK's core: no account has this user id.
 */
package com.xiaomi.core.account.exception;

public class InvalidUserNameException extends Exception {
    public InvalidUserNameException(String message) {
        super(message);
    }
}
