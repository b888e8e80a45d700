/*
 * Contract for a fingerprint service: hardware and enrolment queries, the register, identify, bind
 * and sign actions, and one data slot and one identify callback slot. Each slot has its own
 * unregister method, and release ends the service.
 */
package com.norlatix.fingerprint.sdk.common;

public interface IFingerprintManager {

    boolean isFingerprintExist();
    boolean isHardwareDetected();
    void startRegister();
    void startIdentify();
    void cancelIdentify();
    String getFingerprintSet();
    int removeAllKey();
    void startBind(String userId);
    void registerDataCallback(FPDataCallback callback);
    void unregisterDataCallback();
    void startSign(String userId, String plainText);
    void registerIdentifyCallback(FPIdentifyCallback callback);
    void unregisterIdentifyCallback();
    void release();

}
