/*
 * Stands in for the smart-card reading library (com.dalmedor.smartcard) that the card handlers
 * in src/main build on: a reader of one kind of card, by its NFC technology.
 */
package com.dalmedor.smartcard.handler;

import android.os.Bundle;

import com.dalmedor.smartcard.exception.UnProcessableCardException;
import com.dalmedor.smartcard.terminal.IScTerminal;

import java.io.IOException;

public interface ISmartCardHandler<T> {
    int getTechType();

    Bundle onHandleCard(T tech) throws IOException, UnProcessableCardException;

    Bundle onHandleCard(IScTerminal terminal, Bundle params) throws IOException, UnProcessableCardException;
}
