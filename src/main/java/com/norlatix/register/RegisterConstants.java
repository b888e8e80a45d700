/*
 * Holds a single string constant, MODULE_TAG_PREFIX, shared across the register package.
 */
package com.norlatix.register;

public class RegisterConstants {
    public static final String MODULE_TAG_PREFIX = "UPaySdk_";

}
