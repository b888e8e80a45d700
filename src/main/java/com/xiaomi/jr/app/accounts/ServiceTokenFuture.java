/*
 * Lets callers that expect the platform's AccountManagerFuture<Bundle> use the account SDK's
 * service token future. Cancel and status calls pass straight to the wrapped future. Only the
 * result changes: BundleConverter converts it on each get, giving the token under KEY_AUTHTOKEN or
 * an error code and message.
 */
package com.xiaomi.jr.app.accounts;

import android.accounts.AccountManagerFuture;
import android.accounts.AuthenticatorException;
import android.accounts.OperationCanceledException;
import android.os.Bundle;

import com.xiaomi.passport.accountmanager.XiaomiAccountManagerFuture;
import com.xiaomi.passport.servicetoken.ServiceTokenResult;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

/**
 * The SDK's service token future seen as a platform future of a Bundle (see BundleConverter).
 */
public class ServiceTokenFuture implements AccountManagerFuture<Bundle> {
    private final XiaomiAccountManagerFuture<ServiceTokenResult> mFuture;

    public ServiceTokenFuture(XiaomiAccountManagerFuture<ServiceTokenResult> future) {
        mFuture = future;
    }

    @Override
    public boolean cancel(boolean mayInterruptIfRunning) {
        return mFuture.cancel(mayInterruptIfRunning);
    }

    @Override
    public boolean isCancelled() {
        return mFuture.isCancelled();
    }

    @Override
    public boolean isDone() {
        return mFuture.isDone();
    }

    @Override
    public Bundle getResult() throws OperationCanceledException, IOException, AuthenticatorException {
        // Waits or throws just as the wrapped future does. A null SDK result gives a null Bundle,
        // and a failed token comes back as a Bundle rather than an exception.
        return BundleConverter.convert(mFuture.getResult());
    }

    @Override
    public Bundle getResult(long timeout, TimeUnit unit)
            throws OperationCanceledException, IOException, AuthenticatorException {
        // The timeout goes to the wrapped future unchanged.
        return BundleConverter.convert(mFuture.getResult(timeout, unit));
    }
}
