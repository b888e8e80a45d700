package com.xiaomi.jr.account;

/**
 * Told how a login started by AccountManager.login ended.
 */
public interface LoginCallback {

    void onLoginSuccess();

    /** The login was cancelled or failed. */
    default void onLoginFailed() {
    }
}
