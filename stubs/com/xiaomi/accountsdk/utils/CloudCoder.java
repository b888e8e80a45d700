/*
 * Stand-in for the outside account SDK: message digests of data, as lower-case hex.
 */
package com.xiaomi.accountsdk.utils;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public final class CloudCoder {
    private CloudCoder() {
    }

    public static String getDataMd5Digest(byte[] data) {
        return digest("MD5", data);
    }

    public static String getDataSha1Digest(byte[] data) {
        return digest("SHA-1", data);
    }

    private static String digest(String algorithm, byte[] data) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance(algorithm).digest(data)) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
