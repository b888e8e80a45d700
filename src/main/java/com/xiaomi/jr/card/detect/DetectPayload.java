/*
 * Pairs a DetectCommandType with a byte array; both fields are public and mutable.
 */
package com.xiaomi.jr.card.detect;

public class DetectPayload {
    public DetectCommandType command;
    public byte[] data;

    public DetectPayload(byte[] data, DetectCommandType command) {
        this.data = data;
        this.command = command;
    }
}
