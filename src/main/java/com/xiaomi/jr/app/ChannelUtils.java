package com.xiaomi.jr.app;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;

/**
 * The distribution channel the app was built for, from the manifest's
 * {@code <meta-data android:name="channel" android:value="..."/>} in {@code <application>};
 * {@link #DEFAULT_CHANNEL} when none is given.
 */
public class ChannelUtils {
    public static final String META_DATA_CHANNEL = "channel";
    public static final String DEFAULT_CHANNEL = "default";

    private static String sChannel;

    private ChannelUtils() {
    }

    public static synchronized String getChannel(Context context) {
        if (sChannel == null) {
            sChannel = readChannel(context);
        }
        return sChannel;
    }

    @SuppressWarnings("deprecation") // Bundle.get: the value may be a number as well as text
    private static String readChannel(Context context) {
        try {
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(
                    context.getPackageName(), PackageManager.GET_META_DATA);
            Bundle metaData = info.metaData;
            Object channel = metaData != null ? metaData.get(META_DATA_CHANNEL) : null;
            if (channel != null && !TextUtils.isEmpty(channel.toString())) {
                return channel.toString();
            }
        } catch (PackageManager.NameNotFoundException e) {
            // our own package is always there
        }
        return DEFAULT_CHANNEL;
    }
}
