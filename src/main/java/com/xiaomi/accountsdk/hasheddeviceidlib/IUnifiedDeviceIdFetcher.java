/*
 * Abstracts how a hashed device identifier is obtained from an Android Context.
 */
package com.xiaomi.accountsdk.hasheddeviceidlib;

import android.content.Context;

public interface IUnifiedDeviceIdFetcher {

    String getHashedDeviceId(Context context);
}
