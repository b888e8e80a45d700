/*
 * Keeps one INorlatixAccountProvider in a static field: put overwrites it, and get returns null
 * until put has been called.
 */
package com.norlatix.sdk.app;

import com.norlatix.sdk.INorlatixAccountProvider;

public class AccountProviderHolder {

    private static INorlatixAccountProvider sInstance;

    public static INorlatixAccountProvider get() {
        return sInstance;
    }

    public static void put(INorlatixAccountProvider accountManager) {
        AccountProviderHolder.sInstance = accountManager;
    }
}
