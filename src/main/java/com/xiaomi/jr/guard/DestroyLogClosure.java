/*
 * AspectJ around-closure that, when run, hands its stored GuardActivity, message, options and join
 * point to GuardActivity.logDebugOnDestroy.
 */
package com.xiaomi.jr.guard;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class DestroyLogClosure extends AroundClosure{
    public DestroyLogClosure(Object[] state) {
        super(state);
    }

    /**
     * The args parameter is ignored and null is returned; the state order must match the array
     * built where this closure is created.
     */
    @Override
    public Object run(Object[] args){
        Object[] state = this.state ;
        GuardActivity.logDebugOnDestroy( (GuardActivity)state[0],
                (String)state[1], (String[])state[2], (JoinPoint)state[3] );
        return null;
    }
}
