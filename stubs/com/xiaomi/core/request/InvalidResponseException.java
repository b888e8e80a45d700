/*
 * Stand-in for the outside account SDK's core: the server answered something unreadable.
 */
package com.xiaomi.core.request;

public class InvalidResponseException extends Exception {
    public InvalidResponseException(String message) {
        super(message);
    }
}
