package com.xiaomi.jr.app;

import com.xiaomi.jr.ad.AdManager;
import com.xiaomi.jr.sdk.SdkInitializer;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * Parameters the home screen hands to the services it starts.
 */
public class Constants {

    /**
     * For SdkInitializer.init: the keys the outside SDKs need. An empty value leaves that SDK
     * out (no WeChat app id is registered for this build).
     */
    public static final Map<String, String> SDK_PARAMS;

    /** For AdManager.init: the home screen's dialog ad position. */
    public static final Map<String, String> AD_PARAMS;

    static {
        Map<String, String> sdk = new HashMap<>();
        sdk.put(SdkInitializer.PARAM_WECHAT_APP_ID, "");
        SDK_PARAMS = Collections.unmodifiableMap(sdk);

        Map<String, String> ad = new HashMap<>();
        ad.put(AdManager.PARAM_POSITION, "dialog");
        AD_PARAMS = Collections.unmodifiableMap(ad);
    }

    private Constants() {
    }
}
