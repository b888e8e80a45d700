/*
 * Stand-in for the outside account SDK's core: a signed-in account and its pass token.
 */
package com.xiaomi.core.account.data;

public class AccountInfo {
    public final String userId;
    public final String serviceId;
    public final String passToken;
    public final boolean hasPassword;

    private AccountInfo(Builder builder) {
        userId = builder.userId;
        serviceId = builder.serviceId;
        passToken = builder.passToken;
        hasPassword = builder.hasPassword;
    }

    public static class Builder {
        private String userId;
        private String serviceId;
        private String passToken;
        private boolean hasPassword;

        public Builder userId(String userId) {
            this.userId = userId;
            return this;
        }

        public Builder serviceId(String serviceId) {
            this.serviceId = serviceId;
            return this;
        }

        public Builder passToken(String passToken) {
            this.passToken = passToken;
            return this;
        }

        public Builder hasPassword(boolean hasPassword) {
            this.hasPassword = hasPassword;
            return this;
        }

        public AccountInfo build() {
            return new AccountInfo(this);
        }
    }
}
