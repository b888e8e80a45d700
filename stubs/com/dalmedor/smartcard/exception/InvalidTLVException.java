/*
 * Stands in for the smart-card reading library (com.dalmedor.smartcard) that the card handlers
 * in src/main build on: a reading failure.
 */
package com.dalmedor.smartcard.exception;

public class InvalidTLVException extends Exception {
    public InvalidTLVException(String message) {
        super(message);
    }
}
