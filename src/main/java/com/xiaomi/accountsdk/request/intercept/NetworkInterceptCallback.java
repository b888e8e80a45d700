/*
 * Receives request lifecycle events: start, success with timing and sizes, or failure.
 */
package com.xiaomi.accountsdk.request.intercept;

public interface NetworkInterceptCallback {
    void onBegin(String tag, String url, String method);

    /**
     * Unlike the other two methods, url comes before tag here, so implementations must not assume
     * one shared argument order.
     */
    void onSuccess(String url, String method, String tag, long ms, int requestSize, int responseSize);

    void onException(String tag, String url, String method, long ms, Exception ex, Integer statusCode);
}
