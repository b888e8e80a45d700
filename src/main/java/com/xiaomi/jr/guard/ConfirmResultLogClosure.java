package com.xiaomi.jr.guard;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

/**
 * Proceeds the logging advice for GuardActivity.handleConfirmResult. State slots: activity, message, options, join point.
 */
public class ConfirmResultLogClosure extends AroundClosure {
    public ConfirmResultLogClosure(Object[] state) {
        super(state);
    }

    @Override
    public Object run(Object[] args) {
        Object[] state = this.state;
        GuardActivity.logConfirmResult((GuardActivity) state[0], (String) state[1], (String[]) state[2], (JoinPoint) state[3]);
        return null;
    }
}
