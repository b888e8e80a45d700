/*
 * Stands in for the Baidu face liveness SDK (device-bound, licensed vendor code): Base64 decoding.
 */
package com.baidu.idl.face.platform.utils;

import android.util.Base64;

public class Base64Utils {
    public static byte[] decode(String text, int flags) {
        return Base64.decode(text, flags);
    }
}
