package com.xiaomi.jr.hybrid;

import com.google.gson.JsonObject;

/**
 * What a hybrid call answers the page: a code (0 for success) and a message, as JSON
 * {"code": ..., "message": ...}.
 */
public class HybridResult {
    static final int CODE_SUCCESS = 0;
    /** No such module or method. */
    static final int CODE_NOT_FOUND = 1;
    /** The method threw. */
    static final int CODE_FAILED = 2;

    public static final HybridResult SUCCESS = new HybridResult(CODE_SUCCESS, "success");

    final int code;
    final String message;

    HybridResult(int code, String message) {
        this.code = code;
        this.message = message;
    }

    String toJson() {
        JsonObject json = new JsonObject();
        json.addProperty("code", code);
        json.addProperty("message", message);
        return json.toString();
    }
}
