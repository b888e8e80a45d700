/*
 * Stand-in for the outside account SDK: the outcome of an account update and its callback.
 */
package com.xiaomi.passport.request;

public final class AccountTask {
    private AccountTask() {
    }

    public static final class Result {
        public final boolean success;

        Result(boolean success) {
            this.success = success;
        }
    }

    public abstract static class Callback {
        protected abstract void onResult(Result result);
    }
}
