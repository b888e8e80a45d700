/*
 * Stands in for the smart-card reading library (com.dalmedor.smartcard) that the card handlers
 * in src/main build on: a reading failure.
 */
package com.dalmedor.smartcard.exception;

public class TagNotFoundException extends Exception {
    public TagNotFoundException(String message) {
        super(message);
    }
}
