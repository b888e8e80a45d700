/*
 * Public mutable pair of a user id and plain text, stored exactly as passed, nulls included.
 */
package com.norlatix.fingerprint.sdk.common;

public class FPSignReqInfo {
    public String mUserId;
    public String mPlainText;

    public FPSignReqInfo(String userId, String plainText) {
        mUserId = userId;
        mPlainText = plainText;
    }
}
