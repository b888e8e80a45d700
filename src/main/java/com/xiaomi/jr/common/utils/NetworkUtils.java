package com.xiaomi.jr.common.utils;

import android.content.Context;
import android.net.NetworkInfo;

/**
 * Network state.
 */
public class NetworkUtils {

    /** True when a network is connected. */
    public static boolean isNetworkAvailable(Context context) {
        NetworkInfo info = LocationUtils.getNetworkInfo(context);
        return info != null && info.isConnected();
    }
}
