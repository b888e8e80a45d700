package com.xiaomi.jr.account.verify;

/**
 * Outcome of confirming the user's account credentials: the password matched, the user backed out,
 * or the check failed.
 */
public enum VerifyResult {
    PASS,
    CANCEL,
    REJECT
}
