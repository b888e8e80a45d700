/*
 * Stand-in for the wallet SDK's hybrid (web) module: a failure of it.
 */
package com.braneto.internal.hybrid;

public class HybridException extends Exception {
    public HybridException(String message) {
        super(message);
    }
}
