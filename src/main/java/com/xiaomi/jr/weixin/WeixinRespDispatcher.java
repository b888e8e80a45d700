/*
 * Routes WeChat SDK answers to one listener per answer type, kept in a static map; register,
 * unregister and dispatch share the class lock.
 */
package com.xiaomi.jr.weixin;

import android.util.SparseArray;

import com.tencent.mm.opensdk.modelbase.BaseResp;

/**
 * Hands WeChat's answers to the listener registered under the answer's command type.
 */
public class WeixinRespDispatcher {
    /**
     * Keyed by BaseResp.getType(); registering again under a key replaces the earlier listener.
     */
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

    /**
     * An answer whose type has no listener is dropped.
     */
    public static synchronized void dispatch(BaseResp resp) {
        Listener listener = sListeners.get(resp.getType());
        if (listener != null) {
            listener.onResp(resp);
        }
    }
}
