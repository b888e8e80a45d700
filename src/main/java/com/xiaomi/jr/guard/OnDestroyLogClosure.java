package com.xiaomi.jr.guard;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

/**
 * Proceeds the logging advice for GuardActivity.onDestroy. State slots: activity, message, options, join point.
 */
public class OnDestroyLogClosure extends AroundClosure {
    public OnDestroyLogClosure(Object[] state) {
        super(state);
    }

    @Override
    public Object run(Object[] args) {
        Object[] state = this.state;
        GuardActivity.logOnDestroy((GuardActivity) state[0], (String) state[1], (String[]) state[2], (JoinPoint) state[3]);
        return null;
    }
}
