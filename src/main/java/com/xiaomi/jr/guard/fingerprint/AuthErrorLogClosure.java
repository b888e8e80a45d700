/*
 * Around-closure that unpacks the state built in AuthCallback.onAuthenticationError and passes its
 * four entries to logAuthenticationErrorCallback, returning null.
 */
package com.xiaomi.jr.guard.fingerprint;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class AuthErrorLogClosure extends AroundClosure {
    public AuthErrorLogClosure(Object[] state) {
        super(state);
    }

    @Override
    public Object run(Object[] args) {
        Object[] state = this.state;
        AuthCallback.logAuthenticationErrorCallback((AuthCallback) state[0], (String) state[1], (String[]) state[2], (JoinPoint) state[3]);
        return null;
    }
}
