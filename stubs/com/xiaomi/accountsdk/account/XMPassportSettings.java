/*
 * Stand-in for the outside account SDK's settings: the user (profile) the app runs as.
 */
package com.xiaomi.accountsdk.account;

import android.os.Process;

public final class XMPassportSettings {
    /** Android gives each user a range of this many uids. */
    private static final int PER_USER_RANGE = 100000;

    private XMPassportSettings() {
    }

    public static int getUserHandleId() {
        return Process.myUid() / PER_USER_RANGE;
    }
}
