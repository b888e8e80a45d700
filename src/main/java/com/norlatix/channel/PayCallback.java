package com.norlatix.channel;

/**
 * A channel's pay result: code 0 success, 1 failure, 2 cancel.
 */
public interface PayCallback {
    void onResult(int code, String msg, String result);
}
