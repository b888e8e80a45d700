/*
 * Stand-in for the ID-card quality vendor SDK's licence calls (a native library, served by no
 * registry). There is no licence server or native licence check here: every licence is refused, so
 * the expire time stays 0 and callers treat the SDK as unlicensed.
 */
package com.megvii.sdk.jni;

public final class IDCardDetect {

    private IDCardDetect() {
    }

    /** The request context a licence server would answer: the name and version, joined. */
    public static String nativeGetContext(String name, String version) {
        return name + ";" + version;
    }

    /** Always refuses the licence. */
    public static boolean nativeSetLicence(String licence) {
        return false;
    }

    /** Expiry in seconds; 0, since no licence is ever accepted. */
    public static long nativeGetExpireTime(String version) {
        return 0L;
    }
}
