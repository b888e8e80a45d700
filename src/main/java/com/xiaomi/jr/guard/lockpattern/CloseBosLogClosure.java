/*
 * AspectJ around closure that keeps a String, a String array and a JoinPoint as its state and,
 * when run, passes them to LockPatternUtils.logCloseBos.
 */
package com.xiaomi.jr.guard.lockpattern;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class CloseBosLogClosure extends AroundClosure {
    public CloseBosLogClosure(Object[] args) {
        super(args);
    }

    @Override
    public Object run(Object[] args) {
        Object[] state = this.state;
        // The slot order must match the constructor array.
        LockPatternUtils.logCloseBos((String) state[0], (String[]) state[1], (JoinPoint) state[2]);
        return null;
    }
}
