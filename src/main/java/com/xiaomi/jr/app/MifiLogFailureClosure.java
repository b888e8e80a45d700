/*
 * Wraps a failed-entry log call for MifiLogAspect's around advice; run unpacks the message,
 * options and join point from its state and calls DeeplinkRegistry.logError.
 */
package com.xiaomi.jr.app;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class MifiLogFailureClosure extends AroundClosure {
    public MifiLogFailureClosure(Object[] state) {
        super(state);
    }

    @Override
    public Object run(Object[] state) {
        DeeplinkRegistry.logError((String) this.state[0], (String[]) this.state[1], (JoinPoint) this.state[2]);
        return null;
    }
}
