/*
 * Stand-in for the outside account SDK's core: a login by an earlier login's pass token.
 */
package com.xiaomi.core.account.data;

public class PassTokenLoginParams {
    public final String userId;
    public final String passToken;
    public final String serviceId;

    public PassTokenLoginParams(String userId, String passToken, String serviceId) {
        this.userId = userId;
        this.passToken = passToken;
        this.serviceId = serviceId;
    }
}
