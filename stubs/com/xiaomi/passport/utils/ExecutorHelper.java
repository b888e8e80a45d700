/*
 * Stand-in for the outside account SDK: the executor its screens run account work on, the SDK's
 * one executor (XiaomiPassportExecutor).
 */
package com.xiaomi.passport.utils;

import java.util.concurrent.Executor;

public final class ExecutorHelper {
    private ExecutorHelper() {
    }

    public static Executor getExecutor() {
        return XiaomiPassportExecutor.getSingleton();
    }
}
