package com.norlatix.identity;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String LIBRARY_PACKAGE_NAME = "com.norlatix.identity";
  public static final String BUILD_TYPE = "release";
  public static final String BUNDLE_ACTIVATOR = "";
  public static final String BUNDLE_NAME = "walletappsidentity";
}
