/*
 * Holds package-private constants for bundle handling: the manifest folder, bundles path and
 * manifest file name, the plugin descriptor name, and the system bundle's name and location.
 */
package com.norlatix.core.internal;

/**
 * 定义一些捆绑包相关的常量。
 */
public class BundleConstants {
    static final long ZERO_TIMESTAMP = 0;
    static final String MANIFEST_FOLDER = "manifest";
    static final String BUNDLES_PATH = "manifest/bundles";
    static final String MANIFEST_FILE_NAME = "MANIFEST.MF";
    static final String PLUGIN_XML_NAME = "plugin.xml";
    static final String SYSTEM_BUNDLE_NAME = "System Bundle";
    static final String SYSTEM_BUNDLE_LOCATION = "system.bundle";
}
