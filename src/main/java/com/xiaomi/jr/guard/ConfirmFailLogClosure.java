package com.xiaomi.jr.guard;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class ConfirmFailLogClosure extends AroundClosure{
    public ConfirmFailLogClosure(Object[] state) {
        super(state);
    }

    @Override
    public Object run(Object[] state){
        // Ignores the argument. Captured state order is activity, message, options, join point.
        Object[] state2 = this.state ;
        GuardActivity.logInfoFromCallback( (GuardActivity)state2[0],
                (String)state2[1], (String[])state2[2], (JoinPoint)state2[3] );
        return null;
    }
}
