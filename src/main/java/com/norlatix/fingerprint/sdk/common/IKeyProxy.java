/*
 * Single-method contract that creates a named key pair from a parameter string and reports success
 * as a boolean.
 */
package com.norlatix.fingerprint.sdk.common;

public interface IKeyProxy {

    boolean generateKeyPair(String keyName, String params);
}
