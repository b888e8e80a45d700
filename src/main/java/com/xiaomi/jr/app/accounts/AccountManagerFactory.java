package com.xiaomi.jr.app.accounts;

import android.content.Context;

import com.xiaomi.passport.accountmanager.IXiaomiAccountManager;
import com.xiaomi.passport.accountmanager.XiaomiAccountManager;

/**
 * Picks the system or the local account manager. The choice is remembered by the account SDK, so
 * later calls without a choice, and the SDK's own helpers, use the same account.
 */
public final class AccountManagerFactory {

    private AccountManagerFactory() {
    }

    /** The manager picked last; the local one before any pick. */
    public static IXiaomiAccountManager getAccountManager(Context context) {
        return XiaomiAccountManager.get(context);
    }

    /** Picks the system (true) or the local (false) manager and returns it. */
    public static IXiaomiAccountManager getAccountManager(Context context, boolean useSystem) {
        return XiaomiAccountManager.setup(context, !useSystem);
    }

    public static Boolean isUseSystem(Context context) {
        return !XiaomiAccountManager.isUseLocal();
    }
}
