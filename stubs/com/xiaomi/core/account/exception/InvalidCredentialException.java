/*
 * Stand-in for the outside account SDK's core: wrong password or pass token.
 */
package com.xiaomi.core.account.exception;

public class InvalidCredentialException extends Exception {
    private final boolean hasPassword;
    private final String captchaUrl;
    private final String metaLoginData;

    public InvalidCredentialException(boolean hasPassword, String captchaUrl, String metaLoginData) {
        super("invalid credential");
        this.hasPassword = hasPassword;
        this.captchaUrl = captchaUrl;
        this.metaLoginData = metaLoginData;
    }

    public boolean hasPassword() {
        return hasPassword;
    }

    public String getCaptchaUrl() {
        return captchaUrl;
    }

    public String getMetaLoginData() {
        return metaLoginData;
    }
}
