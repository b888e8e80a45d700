/*
 * AspectJ around-closure for the stop log; running it hands listener, message, options and join
 * point to StopListener.logStop.
 */
package com.xiaomi.jr.guard;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class StopLogClosure extends AroundClosure{
    public StopLogClosure(Object[] state) {
        super(state);
    }

    /**
     * The args parameter is ignored; the state order is the one built in
     * StopListener.onLifecycleEvent.
     */
    @Override
    public Object run(Object[] args){
        Object[] state = this.state ;
        StopListener.logStop( (StopListener)state[0],
                (String)state[1], (String[])state[2], (JoinPoint)state[3] );
        return null;
    }
}
