package com.xiaomi.jr.common;

import android.content.Context;

import com.xiaomi.jr.common.utils.DeviceUtils;

/**
 * The name the verification screens use for {@link DeviceUtils#getDeviceId(Context)}.
 */
public class DeviceIdHelper {

    public static String getDeviceId(Context context) {
        return DeviceUtils.getDeviceId(context);
    }
}
