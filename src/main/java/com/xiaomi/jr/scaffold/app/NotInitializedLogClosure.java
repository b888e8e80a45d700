package com.xiaomi.jr.scaffold.app;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

/**
 * Around closure. Its state holds target, a String, options and join point in that order. run
 * ignores args and calls logNotInitialized.
 */
public class NotInitializedLogClosure extends AroundClosure {
    public NotInitializedLogClosure(Object[] state) {
        super(state);
    }

    @Override
    public Object run(Object[] args) {
        Object[] state = this.state;
        MiFiAppLifecycleImpl.logNotInitialized((MiFiAppLifecycleImpl) state[0], (String) state[1], (String[]) state[2], (JoinPoint) state[3]);
        return null;
    }
}
