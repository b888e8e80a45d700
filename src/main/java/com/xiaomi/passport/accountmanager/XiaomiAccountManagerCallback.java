/*
 * Callback with a single run method that receives a XiaomiAccountManagerFuture of the same type T.
 */
package com.xiaomi.passport.accountmanager;

public interface XiaomiAccountManagerCallback<T> {

    void run(XiaomiAccountManagerFuture<T> future);

}
