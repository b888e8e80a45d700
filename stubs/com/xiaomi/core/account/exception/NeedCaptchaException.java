/*
 * Stand-in for the outside account SDK's core: the login must first pass a captcha.
 */
package com.xiaomi.core.account.exception;

public class NeedCaptchaException extends Exception {
    private final String captchaUrl;

    public NeedCaptchaException(String captchaUrl) {
        super("captcha needed");
        this.captchaUrl = captchaUrl;
    }

    public String getCaptchaUrl() {
        return captchaUrl;
    }
}
