/*
 * Around-closure that unpacks the state built in CancelListener.onCancel and passes its four
 * entries to logCancelReceived, returning null.
 */
package com.xiaomi.jr.guard.fingerprint;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class CancelLogClosure extends AroundClosure {
    public CancelLogClosure(Object[] state) {
        super(state);
    }

    @Override
    public Object run(Object[] args) {
        Object[] state = this.state;
        CancelListener.logCancelReceived((CancelListener) state[0], (String) state[1], (String[]) state[2], (JoinPoint) state[3]);
        return null;
    }
}
