/*
 * Defines the string constants used as statistics event names and parameter keys.
 */
package com.xiaomi.accountsdk.account.stat;

/**
 * stat event name and param name definition.
 */
public class StatConstants {
    /**
     * Event-name values; the literal strings are what gets recorded, so renaming a value splits
     * the data it is counted under.
     */
    public static class Event {
        public static final String REQUEST = "request";
        public static final String VIEW = "view";
        public static final String CLICK = "click";
        /**
         * 退出登录
         */
        public static final String LOGIN_OUT = "LoginOut";
    }

    public static class Param {
        public static final String LONG_TIME_COST = "time_cost";
        public static final String STRING_TYPE = "category";
        public static final String STRING_LOGIN_FAIL_REASON = "login_fail_reason";
        public static final String BOOLEAN_EXTRA = "extra_bool";
        public static final String INT_RESULT = "login_result";
        public static final String STRING_REF = "ref";
    }
}
