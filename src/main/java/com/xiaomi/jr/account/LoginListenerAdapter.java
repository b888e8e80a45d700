package com.xiaomi.jr.account;

/**
 * A login listener that takes both outcomes in one method.
 */
public abstract class LoginListenerAdapter implements AccountLogin.Listener {

    public abstract void onLoginResult(boolean success);

    @Override
    public void onLoginSuccess() {
        onLoginResult(true);
    }

    @Override
    public void onLoginFailed() {
        onLoginResult(false);
    }
}
