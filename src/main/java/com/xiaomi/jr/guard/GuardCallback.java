package com.xiaomi.jr.guard;

/**
 * What a guard fragment asks of its host. The names are kept from the host's side: they don't
 * describe what the fragment saw.
 */
public interface GuardCallback {

    /**
     * Pattern or fingerprint can't be used any more (too many wrong tries, or the user asked for
     * it): fall back to the account credential check.
     */
    void onFingerprintRequest();

    /**
     * The pattern was verified: the guard is passed.
     */
    void onCancelPressed();

    /**
     * Show the lock pattern instead of the fingerprint screen.
     */
    void showLockPatternFragment();

    /**
     * Start fingerprint verification again.
     */
    void onFingerprintRetry();
}
