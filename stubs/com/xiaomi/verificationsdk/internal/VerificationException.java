/*
 * Stand-in for the outside verification SDK: a device check that could not be made.
 */
package com.xiaomi.verificationsdk.internal;

public class VerificationException extends Exception {
    public VerificationException(String message) {
        super(message);
    }
}
