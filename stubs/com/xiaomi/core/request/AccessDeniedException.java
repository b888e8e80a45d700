/*
 * Stand-in for the outside account SDK's core: the server answered 403.
 */
package com.xiaomi.core.request;

public class AccessDeniedException extends Exception {
    public AccessDeniedException(String message) {
        super(message);
    }
}
