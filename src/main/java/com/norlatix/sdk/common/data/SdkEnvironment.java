/*
 * Reports whether the SDK runs as a debug build, read from the common config flag.
 */
package com.norlatix.sdk.common.data;

import com.xiaomi.jr.common.CommonConfig;

/**
 * The SDK's build environment.
 */
public class SdkEnvironment {

    private SdkEnvironment() {
    }

    public static boolean isDebug() {
        return CommonConfig.DEBUG;
    }
}
