package com.xiaomi.jr.weixin;

import android.util.SparseArray;

import com.tencent.mm.opensdk.modelbase.BaseResp;

/**
 * Hands WeChat's answers to the listeners registered under their keys.
 */
public class WeixinRespDispatcher {
    private static final SparseArray<Listener> sListeners = new SparseArray<>();

    public interface Listener {
        void onResp(BaseResp resp);
    }

    private WeixinRespDispatcher() {
    }

    public static synchronized void register(int key, Listener listener) {
        sListeners.put(key, listener);
    }

    public static synchronized void unregister(int key) {
        sListeners.remove(key);
    }

    public static synchronized void dispatch(BaseResp resp) {
        for (int i = 0; i < sListeners.size(); i++) {
            sListeners.valueAt(i).onResp(resp);
        }
    }
}
