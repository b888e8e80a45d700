package com.xiaomi.jr.guard;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class DestroyLogClosure extends AroundClosure{
    public DestroyLogClosure(Object[] state) {
        super(state);
    }

    @Override
    public Object run(Object[] state){
        // Ignores the argument. Captured state order is activity, message, options, join point.
        Object[] state2 = this.state ;
        GuardActivity.logDebugOnDestroy( (GuardActivity)state2[0],
                (String)state2[1], (String[])state2[2], (JoinPoint)state2[3] );
        return null;
    }
}
