package com.xiaomi.jr.app.accounts;

import android.accounts.AccountManagerFuture;
import android.os.Bundle;

import com.xiaomi.jr.account.AccountProvider;
import com.xiaomi.passport.accountmanager.XiaomiAccountManagerFuture;

import java.util.concurrent.TimeUnit;

/**
 * The outcome of removing the account, as the platform's Boolean future. When the SDK's result
 * carried no answer, the account counts as removed once the provider no longer has one.
 */
public class RemoveAccountResult implements AccountManagerFuture<Boolean> {
    private final AccountProvider mProvider;
    private final XiaomiAccountManagerFuture<Bundle> mFuture;
    private final Boolean mResult;

    public RemoveAccountResult(AccountProvider provider, XiaomiAccountManagerFuture<Bundle> future, Boolean result) {
        mProvider = provider;
        mFuture = future;
        mResult = result;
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
    public Boolean getResult() {
        return mResult != null ? mResult : mProvider.getAccount() == null;
    }

    @Override
    public Boolean getResult(long timeout, TimeUnit unit) {
        return getResult();
    }
}
