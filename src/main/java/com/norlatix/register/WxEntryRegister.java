package com.norlatix.register;

/**
 * Holds the callbacks that WeChat's answers are handed to: the mini-program pay callback of the
 * channel now paying, and the WeChat pay callback.
 */
public class WxEntryRegister {
    private static final WxEntryRegister sInstance = new WxEntryRegister();

    private WXEntryCallback mMiniProPayCallback;
    private WXEntryCallback mWxPayCallback;

    private WxEntryRegister() {
    }

    public static WxEntryRegister get() {
        return sInstance;
    }

    public synchronized void registerMiniProPayCallback(WXEntryCallback callback) {
        mMiniProPayCallback = callback;
    }

    public synchronized void unregisterMiniProPayCallback() {
        mMiniProPayCallback = null;
    }

    public synchronized WXEntryCallback getMiniProPayCallback() {
        return mMiniProPayCallback;
    }

    public synchronized WXEntryCallback getWxPayCallback() {
        return mWxPayCallback;
    }
}
