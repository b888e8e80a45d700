/*
 * Stand-in for the outside account SDK's core: the answer to a login, 0 or an error code with what
 * the next step needs.
 */
package com.xiaomi.core.account.data;

public class LoginResult {
    public final String userId;
    public final String serviceId;
    public final int errorCode;
    public final AccountInfo accountInfo;
    public final String captchaUrl;
    public final String notificationUrl;
    public final String metaLoginData;
    public final String step1Token;
    public final boolean hasPassword;

    private LoginResult(Builder builder) {
        userId = builder.userId;
        serviceId = builder.serviceId;
        errorCode = builder.errorCode;
        accountInfo = builder.accountInfo;
        captchaUrl = builder.captchaUrl;
        notificationUrl = builder.notificationUrl;
        metaLoginData = builder.metaLoginData;
        step1Token = builder.step1Token;
        hasPassword = builder.hasPassword;
    }

    public static class Builder {
        private final String userId;
        private final String serviceId;
        private int errorCode;
        private AccountInfo accountInfo;
        private String captchaUrl;
        private String notificationUrl;
        private String metaLoginData;
        private String step1Token;
        private boolean hasPassword;

        public Builder(String userId, String serviceId) {
            this.userId = userId;
            this.serviceId = serviceId;
        }

        public Builder errorCode(int errorCode) {
            this.errorCode = errorCode;
            return this;
        }

        public Builder accountInfo(AccountInfo accountInfo) {
            this.accountInfo = accountInfo;
            return this;
        }

        public Builder captchaUrl(String captchaUrl) {
            this.captchaUrl = captchaUrl;
            return this;
        }

        public Builder notificationUrl(String notificationUrl) {
            this.notificationUrl = notificationUrl;
            return this;
        }

        public Builder metaLoginData(String metaLoginData) {
            this.metaLoginData = metaLoginData;
            return this;
        }

        public Builder step1Token(String step1Token) {
            this.step1Token = step1Token;
            return this;
        }

        public Builder hasPassword(boolean hasPassword) {
            this.hasPassword = hasPassword;
            return this;
        }

        public LoginResult build() {
            return new LoginResult(this);
        }
    }
}
