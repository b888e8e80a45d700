/*
 * Stores the constructor's array as state; run ignores its params argument and passes state[0] as
 * String, state[1] as String[] and state[2] as JoinPoint to WalletLogger.log, returning null.
 */
package com.norlatix.wallet.api;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

// Around-advice closure that runs the original WalletLogger.log body
public class LogTask extends AroundClosure{

    public LogTask(Object[] params) {
        super(params);
    }

    @Override
    public Object run(Object[] params) {
        WalletLogger.log((String) state[0], (String[]) state[1], (JoinPoint) state[2]);
        return null;
    }
}
