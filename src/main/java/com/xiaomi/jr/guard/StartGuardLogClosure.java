package com.xiaomi.jr.guard;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

/**
 * Proceeds the logging advice for the static GuardActivity.start. State slots: message, options,
 * join point.
 */
public class StartGuardLogClosure extends AroundClosure {
    public StartGuardLogClosure(Object[] state) {
        super(state);
    }

    @Override
    public Object run(Object[] args) {
        Object[] state = this.state;
        GuardActivity.logStartGuardActivity((String) state[0], (String[]) state[1], (JoinPoint) state[2]);
        return null;
    }
}
