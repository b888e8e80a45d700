/*
 * IKeyProxy whose generateKeyPair creates nothing and always returns false.
 */
package com.norlatix.fingerprint.sdk.common;

public class KeyProxy implements IKeyProxy {

    @Override
    public boolean generateKeyPair(String keyName, String params) {
        return false;
    }
}
