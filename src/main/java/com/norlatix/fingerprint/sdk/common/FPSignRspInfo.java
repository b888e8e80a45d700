/*
 * Public mutable pair of a fingerprint id and cipher text, stored as passed without checks.
 */
package com.norlatix.fingerprint.sdk.common;

public class FPSignRspInfo {
    public String mFpId; // 指纹ID
    public String mCipher; // 密文

    public FPSignRspInfo(String fpId, String cipher) {
        mFpId = fpId;
        mCipher = cipher;
    }
}
