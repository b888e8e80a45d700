/*
 * Stands in for the smart-card reading library (com.dalmedor.smartcard) that the card handlers
 * in src/main build on: a card's answer: data and the two status bytes.
 */
package com.dalmedor.smartcard.terminal.response;

import com.dalmedor.smartcard.ByteArray;

public class ScResponse {
    public static final ByteArray STATUS_OK = ByteArray.wrap(new byte[]{(byte) 0x90, 0x00});
    public static final ByteArray STATUS_APP_NOTE_EXISTS = ByteArray.wrap(new byte[]{0x6A, (byte) 0x82});

    private final ByteArray mRaw;

    public ScResponse(byte[] raw) {
        mRaw = ByteArray.wrap(raw);
    }

    public ByteArray getStatus() {
        int n = mRaw.length();
        return n < 2 ? ByteArray.wrap(null) : mRaw.sub(n - 2, n);
    }

    public ByteArray getData() {
        int n = mRaw.length();
        return n < 2 ? null : mRaw.sub(0, n - 2);
    }
}
