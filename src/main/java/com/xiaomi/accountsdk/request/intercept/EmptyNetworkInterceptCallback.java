/*
 * A NetworkInterceptCallback that ignores all three events, so installing it makes request
 * interception have no observable effect.
 */
package com.xiaomi.accountsdk.request.intercept;

class EmptyNetworkInterceptCallback implements NetworkInterceptCallback {
    @Override
    public void onBegin(String tag, String url, String method) {

    }

    @Override
    public void onSuccess(String url, String method, String tag, long ms, int statusCode, int size) {

    }

    @Override
    public void onException(String tag, String url, String method, long ms, Exception ex, Integer statusCode) {

    }
}
