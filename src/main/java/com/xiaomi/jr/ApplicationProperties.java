/*
 * Holds a single public compile-time string constant, PACKAGE_NAME.
 */
package com.xiaomi.jr;

public class ApplicationProperties {
    public static final String PACKAGE_NAME = "com.xiaomi.loan";
}
