/*
 * Holds string keys for extra deeplink parameters (fallback, transition, url, title, intent flags,
 * request code, entry start), plus "downward", one value for the transition key.
 */
package com.xiaomi.jr.deeplink;

/**
 * 处理deeplink时可使用的额外参数
 */
public class DeeplinkConstants {

    public static final String KEY_FALLBACK = "fallback";

    public static final String KEY_TRANSTIONS = "transition";

    public static final String KEY_URL = "url";
    public static final String KEY_TITLE = "title";

    public static final String KEY_INTENT_FLAGS = "__mifi_intent_flags";

    public static final String KEY_REQUEST_CODE = "__mifi_request_code";

    public static final String KEY_START_FROM_ENTRY = "start_from_entry";

    public static final String DOWNWARD_TRANSITION = "downward";
}
