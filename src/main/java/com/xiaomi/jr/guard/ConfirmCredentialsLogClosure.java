package com.xiaomi.jr.guard;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

/**
 * Proceeds the logging advice for GuardActivity.confirmCredentialsOnGuardFail. State slots:
 * activity, message, options, join point.
 */
public class ConfirmCredentialsLogClosure extends AroundClosure {
    public ConfirmCredentialsLogClosure(Object[] state) {
        super(state);
    }

    @Override
    public Object run(Object[] args) {
        Object[] state = this.state;
        GuardActivity.logConfirmCredentials((GuardActivity) state[0], (String) state[1], (String[]) state[2], (JoinPoint) state[3]);
        return null;
    }
}
