/*
 * Stand-in for the outside account SDK's core: who a passport request is made for.
 */
package com.xiaomi.core.account.data;

public class PassportInfo {
    public final String userId;
    public final String serviceId;
    public final String serviceToken;

    public PassportInfo(String userId, String serviceId, String serviceToken) {
        this.userId = userId;
        this.serviceId = serviceId;
        this.serviceToken = serviceToken;
    }
}
