package com.norlatix.common.data;

import com.xiaomi.jr.common.CommonConfig;

/**
 * Server environment switches of the wallet SDK, following the host's build configuration.
 */
public class ServerConfig {

    /** Whether the SDK talks to the staging environment instead of production. */
    public static final boolean STAGING = CommonConfig.IS_STAGING;

    private ServerConfig() {
    }
}
