/*
 * Callback taking a platform string and an integer state code.
 */
package com.miui.share;

public interface OnShareResultListener {

    void onShareResult(String plantform, int state);
}
