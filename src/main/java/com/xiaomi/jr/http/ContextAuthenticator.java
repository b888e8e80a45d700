package com.xiaomi.jr.http;

import android.content.Context;

import com.xiaomi.jr.account.AccountManager;

import okhttp3.Authenticator;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.Route;

/**
 * Answers the server's 401 once with the signed-in user; without a user, or when that was
 * already refused, gives up.
 */
public class ContextAuthenticator implements Authenticator {
    static final String HEADER_USER = "X-Mifi-User";

    private final Context mContext;

    public ContextAuthenticator(Context context) {
        mContext = context.getApplicationContext();
    }

    @Override
    public Request authenticate(Route route, Response response) {
        String userId = AccountManager.getUserId();
        if (userId == null || response.request().header(HEADER_USER) != null) {
            return null;
        }
        return response.request().newBuilder().header(HEADER_USER, userId).build();
    }
}
