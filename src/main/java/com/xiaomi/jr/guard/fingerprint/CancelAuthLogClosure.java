/*
 * Around-closure that unpacks the state built in FingerprintAuthenticator.cancelAuthentication and
 * passes its four entries to logCancelAuthentication, returning null.
 */
package com.xiaomi.jr.guard.fingerprint;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class CancelAuthLogClosure extends AroundClosure {
    public CancelAuthLogClosure(Object[] state) {
        super(state);
    }

    @Override
    public Object run(Object[] args) {
        Object[] state = this.state;
        FingerprintAuthenticator.logCancelAuthentication((FingerprintAuthenticator) state[0], (String) state[1], (String[]) state[2], (JoinPoint) state[3]);
        return null;
    }
}
