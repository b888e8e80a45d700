package com.xiaomi.jr.guard;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class StopLogClosure extends AroundClosure{
    public StopLogClosure(Object[] state) {
        super(state);
    }

    @Override
    public Object run(Object[] state){
        Object[] state2 = this.state ;
        StopListener.logStop( (StopListener)state2[0],
                (String)state2[1], (String[])state2[2], (JoinPoint)state2[3] );
        return null;
    }
}
