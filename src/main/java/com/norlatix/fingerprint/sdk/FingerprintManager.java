/*
 * Package-private IFingerprintManager in which each query returns a fixed default of false, null
 * or 0, and each action and callback registration does nothing. Because the registration methods
 * keep no reference, no callback is ever invoked from this class.
 */
package com.norlatix.fingerprint.sdk;

import com.norlatix.fingerprint.sdk.common.FPDataCallback;
import com.norlatix.fingerprint.sdk.common.FPIdentifyCallback;
import com.norlatix.fingerprint.sdk.common.IFingerprintManager;

class FingerprintManager implements IFingerprintManager {

    @Override
    public boolean isFingerprintExist() {
        return false;
    }

    @Override
    public boolean isHardwareDetected() {
        return false;
    }

    @Override
    public void startRegister() {

    }

    @Override
    public void startIdentify() {

    }

    @Override
    public void cancelIdentify() {

    }

    @Override
    public String getFingerprintSet() {
        // Returns null, so a caller must check for null before using the result.
        return null;
    }

    @Override
    public int removeAllKey() {
        // This 0 is a constant and not a count of keys actually removed.
        return 0;
    }

    @Override
    public void startBind(String userId) {

    }

    @Override
    public void registerDataCallback(FPDataCallback callback) {

    }

    @Override
    public void unregisterDataCallback() {

    }

    @Override
    public void startSign(String userId, String plainText) {

    }

    @Override
    public void registerIdentifyCallback(FPIdentifyCallback callback) {

    }

    @Override
    public void unregisterIdentifyCallback() {

    }

    @Override
    public void release() {

    }
}
