/*
 * Stores four captured values; run ignores params, casts state[0..3] to String, Throwable,
 * String[] and JoinPoint, passes them to WalletLogger.logFailure and returns null, so misordered
 * state throws ClassCastException.
 */
package com.norlatix.wallet.api;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

// Around-advice closure that runs the original WalletLogger.logFailure body
public class LogFailureTask extends AroundClosure{
    public LogFailureTask(Object[] state) {
        super(state);
    }

    @Override
    public Object run(Object[] params) {
        WalletLogger.logFailure((String) state[0], (Throwable) state[1], (String[]) state[2], (JoinPoint) state[3]);
        return null;
    }
}
