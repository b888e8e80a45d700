package com.xiaomi.jr.app;

/**
 * App-wide switches.
 */
public class AppSettings {
    /**
     * Whether sign-in may use the system account (where the device allows it) rather than an
     * account kept by this app only.
     */
    public static boolean useSystemAccount = false;
}
