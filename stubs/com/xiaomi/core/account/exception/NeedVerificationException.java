/*
 * Stand-in for the outside account SDK's core: the login needs a (new) second-step code.
 */
package com.xiaomi.core.account.exception;

public class NeedVerificationException extends Exception {
    private final String metaLoginData;
    private final String step1Token;

    public NeedVerificationException(String metaLoginData, String step1Token) {
        super("verification needed");
        this.metaLoginData = metaLoginData;
        this.step1Token = step1Token;
    }

    public String getMetaLoginData() {
        return metaLoginData;
    }

    public String getStep1Token() {
        return step1Token;
    }
}
