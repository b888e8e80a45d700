/*
 * Stand-in for the outside account SDK: a service token for one service of the signed-in account.
 */
package com.xiaomi.passport.servicetoken;

public class ServiceTokenResult {

    public enum ErrorCode {
        ERROR_NONE,
        ERROR_NO_ACCOUNT,
    }

    public final String sid;
    public final String serviceToken;
    public final ErrorCode errorCode;
    public final String errorMessage;

    public ServiceTokenResult(String sid, String serviceToken, ErrorCode errorCode, String errorMessage) {
        this.sid = sid;
        this.serviceToken = serviceToken;
        this.errorCode = errorCode;
        this.errorMessage = errorMessage;
    }
}
