/*
 * Stands in for the smart-card reading library (com.dalmedor.smartcard) that the card handlers
 * in src/main build on: the SELECT command.
 */
package com.dalmedor.smartcard.apdu;

public class SelectCommand extends BaseCommand {
    public SelectCommand() {
        super((byte) 0x00, (byte) 0xA4);
    }
}
