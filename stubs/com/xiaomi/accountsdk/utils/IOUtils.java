/*
 * Stand-in for the outside account SDK: closes a stream and ignores its failure, as the app's own
 * Utils.closeSafely does.
 */
package com.xiaomi.accountsdk.utils;

import com.xiaomi.jr.common.utils.Utils;

import java.io.Closeable;

public final class IOUtils {
    private IOUtils() {
    }

    public static void closeQuietly(Closeable closeable) {
        Utils.closeSafely(closeable);
    }
}
