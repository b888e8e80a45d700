package com.xiaomi.jr.capturephoto.task;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

/**
 * AspectJ closure: state holds the helper, a string, a string array and the join point, in that
 * order.
 */
public class NoCameraLogClosure extends AroundClosure {
    public NoCameraLogClosure(Object[] state) {
        super(state);
    }

    @Override
    public Object run(Object[] args) {
        Object[] state = this.state;
        // The passed-in array is ignored; only the captured state decides which arguments
        // logNoCamera receives.
        CaptureHelper.logNoCamera((CaptureHelper) state[0], (String) state[1], (String[]) state[2], (JoinPoint) state[3]);
        return null;
    }
}
