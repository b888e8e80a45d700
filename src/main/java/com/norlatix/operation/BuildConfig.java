package com.norlatix.operation;

public final class BuildConfig {
    public static final boolean DEBUG = false;
    public static final String LIBRARY_PACKAGE_NAME = "com.norlatix.operation";
    public static final String BUILD_TYPE = "release";
    public static final String BUNDLE_NAME = "walletoperation";
    public static final String BUNDLE_ACTIVATOR = "com.norlatix.operation.Activator";
}
