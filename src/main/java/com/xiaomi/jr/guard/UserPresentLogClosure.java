package com.xiaomi.jr.guard;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

/**
 * Proceeds the logging advice for the ACTION_USER_PRESENT log in UserPresentReceiver.onReceive.
 * State slots: receiver, message, options, join point.
 */
public class UserPresentLogClosure extends AroundClosure {
    public UserPresentLogClosure(Object[] state) {
        super(state);
    }

    @Override
    public Object run(Object[] args) {
        Object[] state = this.state;
        UserPresentReceiver.logUserPresent((UserPresentReceiver) state[0], (String) state[1], (String[]) state[2], (JoinPoint) state[3]);
        return null;
    }
}
