/*
 * Stand-in for the outside account SDK's core: a request to set an account's password, proved by
 * the service token or by a phone ticket.
 */
package com.xiaomi.core.account.data;

public class SetPasswordParams {
    public final String userId;
    public final String password;
    public final String phoneTicket;
    public final String serviceToken;
    public final String serviceId;
    public final PassportInfo passportInfo;

    private SetPasswordParams(Builder builder) {
        userId = builder.userId;
        password = builder.password;
        phoneTicket = builder.phoneTicket;
        serviceToken = builder.serviceToken;
        serviceId = builder.serviceId;
        passportInfo = builder.passportInfo;
    }

    public static class Builder {
        private final String userId;
        private String password;
        private String phoneTicket;
        private String serviceToken;
        private String serviceId;
        private PassportInfo passportInfo;

        public Builder(String userId) {
            this.userId = userId;
        }

        public Builder password(String password) {
            this.password = password;
            return this;
        }

        public Builder phoneTicket(String phoneTicket) {
            this.phoneTicket = phoneTicket;
            return this;
        }

        public Builder serviceToken(String serviceToken) {
            this.serviceToken = serviceToken;
            return this;
        }

        public Builder serviceId(String serviceId) {
            this.serviceId = serviceId;
            return this;
        }

        public Builder passportInfo(PassportInfo passportInfo) {
            this.passportInfo = passportInfo;
            return this;
        }

        public SetPasswordParams build() {
            return new SetPasswordParams(this);
        }
    }
}
