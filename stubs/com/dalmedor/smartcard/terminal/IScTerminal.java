/*
 * Stands in for the smart-card reading library (com.dalmedor.smartcard) that the card handlers
 * in src/main build on: the channel to a card.
 */
package com.dalmedor.smartcard.terminal;

import com.dalmedor.smartcard.terminal.response.ScResponse;

import java.io.IOException;

public interface IScTerminal {
    ScResponse transmit(byte[] apdu) throws IOException, InterruptedException;
}
