/*
 * Stand-in for the outside account SDK's core: the user must first read a notice page.
 */
package com.xiaomi.core.account.exception;

public class NeedNotificationException extends Exception {
    private final String notificationUrl;

    public NeedNotificationException(String notificationUrl) {
        super("notification needed");
        this.notificationUrl = notificationUrl;
    }

    public String getNotificationUrl() {
        return notificationUrl;
    }
}
