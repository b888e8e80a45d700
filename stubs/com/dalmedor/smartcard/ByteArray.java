/*
 * Stands in for the smart-card reading library (com.dalmedor.smartcard) that the card handlers
 * in src/main build on: a byte sequence.
 */
package com.dalmedor.smartcard;

import java.util.Arrays;

public final class ByteArray {
    private final byte[] mBytes;

    private ByteArray(byte[] bytes) {
        mBytes = bytes;
    }

    public static ByteArray wrap(byte[] bytes) {
        return new ByteArray(bytes == null ? new byte[0] : bytes);
    }

    public int length() {
        return mBytes.length;
    }

    public byte[] toBytes() {
        return mBytes.clone();
    }

    public ByteArray sub(int from, int to) {
        return new ByteArray(Arrays.copyOfRange(mBytes, from, to));
    }

    public byte get(int index) {
        return mBytes[index];
    }

    public static boolean equals(ByteArray a, ByteArray b) {
        return a == b || (a != null && b != null && Arrays.equals(a.mBytes, b.mBytes));
    }
}
