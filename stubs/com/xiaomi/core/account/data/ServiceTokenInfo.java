/*
 * Stand-in for the outside account SDK's core: a service token and its security cookies.
 */
package com.xiaomi.core.account.data;

public class ServiceTokenInfo {
    public final String userId;
    public final String serviceToken;
    public final String securityPh;
    public final String securitySlh;

    private ServiceTokenInfo(Builder builder) {
        userId = builder.userId;
        serviceToken = builder.serviceToken;
        securityPh = builder.securityPh;
        securitySlh = builder.securitySlh;
    }

    public static class Builder {
        private String userId;
        private String serviceToken;
        private String securityPh;
        private String securitySlh;

        public Builder userId(String userId) {
            this.userId = userId;
            return this;
        }

        public Builder serviceToken(String serviceToken) {
            this.serviceToken = serviceToken;
            return this;
        }

        public Builder securityPh(String securityPh) {
            this.securityPh = securityPh;
            return this;
        }

        public Builder securitySlh(String securitySlh) {
            this.securitySlh = securitySlh;
            return this;
        }

        public ServiceTokenInfo build() {
            return new ServiceTokenInfo(this);
        }
    }
}
