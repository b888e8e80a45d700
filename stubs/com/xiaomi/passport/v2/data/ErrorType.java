/*
 * Stand-in for the outside account SDK: the message each kind of passport error shows.
 */
package com.xiaomi.passport.v2.data;

import com.xiaomi.passport.R;
import com.xiaomi.passport.request.PassportRequests;

public enum ErrorType {
    ERROR_AUTH_FAIL(R.string.passport_error_auth_fail),
    ERROR_PHONE_TICKET(R.string.passport_error_phone_ticket),
    ERROR_SEND_PHONE_VCODE_REACH_LIMIT(R.string.passport_error_vcode_limit),
    ERROR_SERVER(R.string.passport_error_server),
    ERROR_PASSWORD(R.string.passport_error_password),
    ERROR_NO_ACCOUNT(R.string.passport_error_no_account);

    public final int messageResId;

    ErrorType(int messageResId) {
        this.messageResId = messageResId;
    }

    /** The message of a request's error code. */
    public static int fromErrorCode(PassportRequests.ErrorCode code) {
        switch (code) {
            case ERROR_INVALID_PARAMS:
                return ERROR_PASSWORD.messageResId;
            case ERROR_NO_ACCOUNT:
                return ERROR_NO_ACCOUNT.messageResId;
            default:
                return ERROR_SERVER.messageResId;
        }
    }
}
