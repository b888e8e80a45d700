/*
 * Stands in for the eID SE library (com.ixlano.eidapi): a signing session the SE opened.
 */
package com.ixlano.eidapi;

public class SessionResult {
    private final long mSession;
    private final String mAppName;
    private final String mAppProvider;

    public SessionResult(long session, String appName, String appProvider) {
        mSession = session;
        mAppName = appName;
        mAppProvider = appProvider;
    }

    public long getSession() {
        return mSession;
    }

    public String getAppName() {
        return mAppName;
    }

    public String getAppProvider() {
        return mAppProvider;
    }
}
