/*
 * Stand-in for the outside account SDK's core: the second step of a login, with its code.
 */
package com.xiaomi.core.account.data;

public class Step2LoginParams {
    public final String userId;
    public final String step2Code;
    public final String metaLoginData;
    public final boolean trust;
    public final String step1Token;
    public final String serviceId;

    public Step2LoginParams(String userId, String step2Code, String metaLoginData, boolean trust,
            String step1Token, String serviceId) {
        this.userId = userId;
        this.step2Code = step2Code;
        this.metaLoginData = metaLoginData;
        this.trust = trust;
        this.step1Token = step1Token;
        this.serviceId = serviceId;
    }
}
