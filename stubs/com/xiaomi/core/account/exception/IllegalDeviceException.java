/*
 * Stand-in for the outside account SDK's core: the server refuses this device.
 */
package com.xiaomi.core.account.exception;

public class IllegalDeviceException extends Exception {
    public IllegalDeviceException(String message) {
        super(message);
    }
}
