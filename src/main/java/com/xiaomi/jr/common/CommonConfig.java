package com.xiaomi.jr.common;

/**
 * Build-wide switches shared by every module. DEBUG and isDebug are the same flag under the two
 * names callers use.
 */
public class CommonConfig {

    /** Debug build: developer entries, plain-http deeplinks and verbose logging. */
    public static final boolean DEBUG = false;

    public static final boolean isDebug = DEBUG;

    /** Points server URLs at the staging environment instead of production. */
    public static final boolean IS_STAGING = false;

    private CommonConfig() {
    }
}
