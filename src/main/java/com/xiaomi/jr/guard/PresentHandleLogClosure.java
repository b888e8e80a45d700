package com.xiaomi.jr.guard;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

/**
 * Proceeds the logging advice for the app-visibility log in UserPresentReceiver.onReceive. State
 * slots: receiver, message, options, join point.
 */
public class PresentHandleLogClosure extends AroundClosure {
    public PresentHandleLogClosure(Object[] state) {
        super(state);
    }

    @Override
    public Object run(Object[] args) {
        Object[] state = this.state;
        UserPresentReceiver.logAppVisibility((UserPresentReceiver) state[0], (String) state[1], (String[]) state[2], (JoinPoint) state[3]);
        return null;
    }
}
