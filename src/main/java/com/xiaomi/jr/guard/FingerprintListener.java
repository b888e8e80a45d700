/*
 * Callbacks reporting a fingerprint attempt: cancellation, help messages, result codes and error
 * codes.
 */
package com.xiaomi.jr.guard;

public interface FingerprintListener {

    void onCancelled();
    void onAuthenticationHelp(int helpCode, CharSequence helpString);
    void onResultCode(int result);
    void onErrorCode(int errorCode);

}
