/*
 * Listener for the three outcomes of an identification: a match, no match, or an integer error
 * code.
 */
package com.norlatix.fingerprint.sdk.common;

public interface FPIdentifyCallback {

    void onIdentified();

    void onNoMatch();

    void onError(int errorCode);
}
