package com.norlatix.wallet.util;

import com.norlatix.common.utils.LogUtils;

import org.json.JSONObject;

/**
 * Handles the wallet server's failed answers: they are logged with their whole payload.
 */
public class ResponseErrorHandler {
    private static final String TAG = "ResponseErrorHandler";

    private ResponseErrorHandler() {
    }

    public static void handleError(int errorCode, String errorDesc, JSONObject json) {
        LogUtils.log(TAG, "server error " + errorCode + ": " + errorDesc + ", response: " + json);
    }
}
