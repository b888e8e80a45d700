/*
 * Implements every AccountStatInterface callback as an empty method, so statistics calls made
 * through this implementation are accepted and dropped without tracking, sending or storing
 * anything.
 */
package com.xiaomi.accountsdk.account.stat;

import android.content.Context;

import java.util.Map;

public class EmptyStatImpl extends AccountStatInterface {

    @Override
    public void enableNetworkAccess(Context context) {

    }

    @Override
    public void setCommonProperty(Map<String, Object> property) {

    }

    @Override
    public void statHttpEvent(String urlString, long timeCost) {

    }

    @Override
    public void statHttpEvent(String urlString, Exception exception) {

    }

    @Override
    public void track(String name, Map<String, Object> params) {

    }

    @Override
    public void trackNetAvailable(NetStatParam netStatParam) {

    }
}
