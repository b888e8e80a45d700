/*
 * Listener whose two methods deliver an acquired user id, or a fingerprint id paired with cipher
 * text.
 */
package com.norlatix.fingerprint.sdk.common;

public interface FPDataCallback {

    void onDataAcquired(String userId);

    void onSignAcquired(String fpId, String cipher);
}
