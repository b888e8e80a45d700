/*
 * Stand-in for the outside account SDK's core: holds the Application the SDK works in.
 */
package com.xiaomi.core.account;

import android.app.Application;

public final class AccountSdk {
    private static volatile Application sApplication;

    private AccountSdk() {
    }

    public static void setApplication(Application application) {
        sApplication = application;
    }

    public static Application getApplication() {
        return sApplication;
    }
}
