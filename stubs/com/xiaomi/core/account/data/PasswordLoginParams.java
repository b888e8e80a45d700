/*
 * Stand-in for the outside account SDK's core: a login by user id and password.
 */
package com.xiaomi.core.account.data;

public class PasswordLoginParams {
    public final String userId;
    public final String password;
    public final String serviceId;

    public PasswordLoginParams(String userId, String password, String serviceId) {
        this.userId = userId;
        this.password = password;
        this.serviceId = serviceId;
    }
}
