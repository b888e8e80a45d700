package com.norlatix.common.data;

import android.content.Context;

/**
 * The wallet's session for one signed-in user.
 */
public class Session {
    private final Context mContext;
    private final String mUserId;

    private Session(Context context, String userId) {
        mContext = context.getApplicationContext();
        mUserId = userId;
    }

    public static Session get(Context context, String userId) {
        return new Session(context, userId);
    }

    public String getUserId() {
        return mUserId;
    }
}
