/*
 * Around-closure that unpacks the state built in FingerprintAuthenticator.doAuthenticate and
 * passes its four entries to logStartAuthentication, returning null.
 */
package com.xiaomi.jr.guard.fingerprint;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class StartAuthLogClosure extends AroundClosure {
    public StartAuthLogClosure(Object[] state) {
        super(state);
    }

    @Override
    public Object run(Object[] args) {
        Object[] state = this.state;
        FingerprintAuthenticator.logStartAuthentication((FingerprintAuthenticator) state[0], (String) state[1], (String[]) state[2], (JoinPoint) state[3]);
        return null;
    }
}
