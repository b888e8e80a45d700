/*
 * Stands in for the smart-card reading library (com.dalmedor.smartcard) that the card handlers
 * in src/main build on: the log sink the library writes to.
 */
package com.dalmedor.smartcard.util;

public interface ILogger {
    void d(String tag, String msg);

    void e(String tag, String msg, Throwable throwable);
}
