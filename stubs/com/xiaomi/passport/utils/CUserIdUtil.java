/*
 * Stand-in for the outside account SDK: the app-scoped user id of the signed-in account. The
 * stand-in derives it on this machine from the app's package and the account name, so each app
 * sees a different id for the same account.
 */
package com.xiaomi.passport.utils;

import android.accounts.Account;
import android.content.Context;

import com.xiaomi.passport.accountmanager.XiaomiAccountManager;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class CUserIdUtil {
    private final Context mContext;

    public CUserIdUtil(Context context) {
        mContext = context.getApplicationContext();
    }

    /** Null when there is no account. */
    public String getCUserId() {
        Account account = XiaomiAccountManager.get(mContext).getXiaomiAccount();
        if (account == null) {
            return null;
        }
        try {
            byte[] digest = MessageDigest.getInstance("SHA-256").digest(
                    (mContext.getPackageName() + ":" + account.name).getBytes(StandardCharsets.UTF_8));
            StringBuilder sb = new StringBuilder();
            for (int i = 0; i < 16; i++) {
                sb.append(String.format("%02x", digest[i]));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
