/*
 * Stand-in for the outside account SDK's core: the server answered 401.
 */
package com.xiaomi.core.request;

public class AuthenticationFailureException extends Exception {
    public AuthenticationFailureException(String message) {
        super(message);
    }
}
