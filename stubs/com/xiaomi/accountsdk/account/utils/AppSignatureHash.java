/*
 * Stand-in for the outside account SDK: the MD5 and SHA-1 digests of an app's signing certificate.
 */
package com.xiaomi.accountsdk.account.utils;

public class AppSignatureHash {
    public final String md5;
    public final String sha1;

    private AppSignatureHash(Builder builder) {
        md5 = builder.md5;
        sha1 = builder.sha1;
    }

    public static class Builder {
        private String md5;
        private String sha1;

        public Builder md5(String md5) {
            this.md5 = md5;
            return this;
        }

        public Builder sha1(String sha1) {
            this.sha1 = sha1;
            return this;
        }

        public AppSignatureHash build() {
            return new AppSignatureHash(this);
        }
    }
}
