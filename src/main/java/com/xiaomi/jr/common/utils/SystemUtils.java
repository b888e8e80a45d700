package com.xiaomi.jr.common.utils;

import android.os.Build;

/**
 * System capabilities.
 */
public class SystemUtils {

    /**
     * Fingerprint payment needs the platform fingerprint API (Android M) and the ROM's payment
     * service, which MIUI provides.
     */
    public static boolean supportsFingerprintPay() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && MiuiUtils.isMiui();
    }
}
