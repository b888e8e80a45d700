/*
 * Wraps an unsupported-caller log call for MifiLogAspect's around advice; run unpacks the message,
 * options and join point from its state and calls DeeplinkRegistry.logWarning.
 */
package com.xiaomi.jr.app;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class MifiLogUnsupportedCallerClosure extends AroundClosure {

    public MifiLogUnsupportedCallerClosure(Object[] state) {
        super(state);
    }

    @Override
    public Object run(Object[] state) {
        DeeplinkRegistry.logWarning((String) this.state[0], (String[]) this.state[1], (JoinPoint) this.state[2]);
        return null;
    }
}
