/*
 * Two command kinds a DetectPayload can carry: plain data or a quit command.
 */
package com.xiaomi.jr.card.detect;

public enum DetectCommandType {
    DATA,
    CMD_QUIT
}
