package com.xiaomi.jr.hybrid;

import android.content.Context;

/**
 * One call from a web page. It carries the screen the page is on; read it with
 * {@link HybridHelper#getContext(HybridRequest)}.
 */
public class HybridRequest {
    final Context context;

    HybridRequest(Context context) {
        this.context = context;
    }
}
