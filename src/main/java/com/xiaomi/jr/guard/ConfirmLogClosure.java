/*
 * AspectJ around-closure for the log call in GuardUtils.confirmCredentials; running it forwards
 * message and options to GuardUtils.logMessage.
 */
package com.xiaomi.jr.guard;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class ConfirmLogClosure extends AroundClosure{
    public ConfirmLogClosure(Object[] state) {
        super(state);
    }

    /**
     * State holds message, options and join point with no owning instance, in the order built by
     * the confirm callback.
     */
    @Override
    public Object run(Object[] args){
        Object[] state = this.state ;
        GuardUtils.logMessage( (String)state[0], (String[])state[1], (JoinPoint)state[2] );
        return null;
    }
}
