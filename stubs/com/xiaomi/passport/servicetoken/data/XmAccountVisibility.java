/*
 * Stand-in for the outside account SDK: whether the system account can be seen by the app.
 */
package com.xiaomi.passport.servicetoken.data;

import android.content.Intent;

public class XmAccountVisibility {

    public enum ErrorCode {
        /** The account is there and visible. */
        ERROR_NONE,
        /** Visibility can't be granted here; newChooseAccountIntent asks the user instead. */
        ERROR_NOT_SUPPORT,
        ERROR_NO_ACCOUNT,
        ERROR_NO_PERMISSION,
        /** Before Android O every account is visible with GET_ACCOUNTS. */
        ERROR_PRE_ANDROID_O,
    }

    public final ErrorCode errorCode;
    /** Set with ERROR_NOT_SUPPORT only. */
    public final Intent newChooseAccountIntent;

    public XmAccountVisibility(ErrorCode errorCode, Intent newChooseAccountIntent) {
        this.errorCode = errorCode;
        this.newChooseAccountIntent = newChooseAccountIntent;
    }
}
