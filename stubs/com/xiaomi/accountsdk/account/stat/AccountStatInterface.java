/*
 * Stand-in for the outside account SDK: the statistics backend its requests report to.
 */
package com.xiaomi.accountsdk.account.stat;

import android.content.Context;

import java.util.Map;

public abstract class AccountStatInterface {
    public abstract void enableNetworkAccess(Context context);

    public abstract void setCommonProperty(Map<String, Object> property);

    public abstract void statHttpEvent(String urlString, long timeCost);

    public abstract void statHttpEvent(String urlString, Exception exception);

    public abstract void track(String name, Map<String, Object> params);

    public abstract void trackNetAvailable(NetStatParam netStatParam);
}
