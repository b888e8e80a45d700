/*
 * Around-closure that unpacks the state built in AuthCallback.onAuthenticationSucceeded and passes
 * its four entries to logAuthenticationSucceeded, returning null.
 */
package com.xiaomi.jr.guard.fingerprint;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class AuthSucceededLogClosure extends AroundClosure {
    public AuthSucceededLogClosure(Object[] state) {
        super(state);
    }

    @Override
    public Object run(Object[] args) {
        Object[] state = this.state;
        AuthCallback.logAuthenticationSucceeded((AuthCallback) state[0], (String) state[1], (String[]) state[2], (JoinPoint) state[3]);
        return null;
    }
}
