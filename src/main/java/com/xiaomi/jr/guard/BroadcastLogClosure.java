package com.xiaomi.jr.guard;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

/**
 * Proceeds the logging advice for the broadcast log in UserPresentReceiver.onReceive. State slots:
 * receiver, message, options, join point.
 */
public class BroadcastLogClosure extends AroundClosure {
    public BroadcastLogClosure(Object[] state) {
        super(state);
    }

    @Override
    public Object run(Object[] args) {
        Object[] state = this.state;
        UserPresentReceiver.logBroadcast((UserPresentReceiver) state[0], (String) state[1], (String[]) state[2], (JoinPoint) state[3]);
        return null;
    }
}
