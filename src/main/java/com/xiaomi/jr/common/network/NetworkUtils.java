package com.xiaomi.jr.common.network;

import android.content.Context;

/**
 * The name some screens use for {@link com.xiaomi.jr.common.utils.NetworkUtils}.
 */
public class NetworkUtils {

    public static boolean isNetworkAvailable(Context context) {
        return com.xiaomi.jr.common.utils.NetworkUtils.isNetworkAvailable(context);
    }
}
