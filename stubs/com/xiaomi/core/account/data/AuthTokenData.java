/*
 * Stand-in for the outside account SDK's core: a stored auth token, "token" or "token,security".
 */
package com.xiaomi.core.account.data;

import android.text.TextUtils;

public class AuthTokenData {
    public final String token;
    public final String security;

    private AuthTokenData(String token, String security) {
        this.token = token;
        this.security = security;
    }

    /** Null when the string holds no token. */
    public static AuthTokenData parse(String data) {
        if (TextUtils.isEmpty(data)) {
            return null;
        }
        String[] parts = data.split(",", 2);
        if (TextUtils.isEmpty(parts[0])) {
            return null;
        }
        return new AuthTokenData(parts[0], parts.length > 1 ? parts[1] : null);
    }
}
