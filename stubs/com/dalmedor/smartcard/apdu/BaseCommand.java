/*
 * Stands in for the smart-card reading library (com.dalmedor.smartcard) that the card handlers
 * in src/main build on: an ISO 7816 command APDU.
 */
package com.dalmedor.smartcard.apdu;

import com.dalmedor.smartcard.ByteArray;

public class BaseCommand {
    private final byte mCla;
    private final byte mIns;
    private byte mP1;
    private byte mP2;
    private ByteArray mData;

    protected BaseCommand(byte cla, byte ins) {
        mCla = cla;
        mIns = ins;
    }

    public void setP1(byte p1) {
        mP1 = p1;
    }

    public void setData(ByteArray data) {
        mData = data;
    }

    /** CLA INS P1 P2 [Lc data] Le. */
    public ByteArray toRawAPDU() {
        byte[] data = mData == null ? new byte[0] : mData.toBytes();
        byte[] apdu = new byte[4 + (data.length > 0 ? 1 + data.length : 0) + 1];
        apdu[0] = mCla;
        apdu[1] = mIns;
        apdu[2] = mP1;
        apdu[3] = mP2;
        if (data.length > 0) {
            apdu[4] = (byte) data.length;
            System.arraycopy(data, 0, apdu, 5, data.length);
        }
        return ByteArray.wrap(apdu);
    }
}
