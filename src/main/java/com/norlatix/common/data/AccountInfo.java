package com.norlatix.common.data;

import java.util.HashMap;
import java.util.Map;

/**
 * What the wallet knows of a user's account: whether it is verified (real-name). There is one
 * instance per user id, shared by everyone who asks, so holders see a later refresh (see
 * NorlatixHelper.request). Not verified until the wallet backend says so.
 */
public class AccountInfo {
    private static final Map<String, AccountInfo> sAccounts = new HashMap<>();

    private final String userId;
    private volatile boolean verified;

    private AccountInfo(String userId) {
        this.userId = userId;
    }

    /** The account of the session's user. */
    public static AccountInfo from(Session session) {
        return get(session.getUserId());
    }

    public static AccountInfo get(String userId) {
        String key = userId != null ? userId : "";
        synchronized (sAccounts) {
            AccountInfo info = sAccounts.get(key);
            if (info == null) {
                info = new AccountInfo(key);
                sAccounts.put(key, info);
            }
            return info;
        }
    }

    public String getUserId() {
        return userId;
    }

    public boolean isVerified() {
        return verified;
    }

    public void setVerified(boolean verified) {
        this.verified = verified;
    }
}
