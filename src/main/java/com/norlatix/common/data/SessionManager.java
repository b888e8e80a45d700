package com.norlatix.common.data;

import android.content.Context;

import com.xiaomi.jr.account.AccountManager;

import java.util.HashMap;
import java.util.Map;

/**
 * Keeps one {@link Session} per signed-in user, so what a flow stores in it stays there for the
 * later pages of the flow.
 */
public class SessionManager {
    private static final Map<String, Session> sSessions = new HashMap<>();

    private SessionManager() {
    }

    /** The session of the user signed in now. */
    public static synchronized Session getSession(Context context) {
        String userId = AccountManager.getUserId();
        Session session = sSessions.get(userId);
        if (session == null) {
            session = Session.get(context, userId);
            sSessions.put(userId, session);
        }
        return session;
    }
}
