/*
 * Stand-in for the outside account SDK: the executor for account work that must not run on the
 * main thread.
 */
package com.xiaomi.passport.utils;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class XiaomiPassportExecutor {
    private static final ExecutorService SINGLETON = Executors.newCachedThreadPool();

    private XiaomiPassportExecutor() {
    }

    public static ExecutorService getSingleton() {
        return SINGLETON;
    }
}
