/*
 * Stands in for the smart-card reading library (com.dalmedor.smartcard) that the card handlers
 * in src/main build on: conversions of card bytes.
 */
package com.dalmedor.smartcard;

public final class Coder {
    private Coder() {
    }

    public static String bytesToHexString(byte[] bytes) {
        if (bytes == null) {
            return null;
        }
        StringBuilder sb = new StringBuilder();
        for (byte b : bytes) {
            sb.append(String.format("%02X", b & 0xff));
        }
        return sb.toString();
    }

    /** Big-endian unsigned value of up to four bytes. */
    public static int bytesToInt(byte[] bytes) {
        int value = 0;
        for (byte b : bytes) {
            value = (value << 8) | (b & 0xff);
        }
        return value;
    }
}
