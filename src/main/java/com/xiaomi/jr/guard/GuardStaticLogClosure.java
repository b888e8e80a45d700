package com.xiaomi.jr.guard;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class GuardStaticLogClosure extends AroundClosure{
    public GuardStaticLogClosure(Object[] state) {
        super(state);
    }

    @Override
    public Object run(Object[] state){
        // Ignores the argument. Captured state order is message, options, join point.
        Object[] state2 = this.state ;
        GuardActivity.logInfoStatic( (String)state2[0],
                                      (String[])state2[1], (JoinPoint)state2[2] );
        return null;
    }
}
