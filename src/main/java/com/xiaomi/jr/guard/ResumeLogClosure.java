package com.xiaomi.jr.guard;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class ResumeLogClosure extends AroundClosure{
    public ResumeLogClosure(Object[] state) {
        super(state);
    }

    @Override
    public Object run(Object[] state){
        Object[] state2 = this.state ;
        ResumeListener.logResume( (ResumeListener)state2[0],
                    (String)state2[1], (String[])state2[2], (JoinPoint)state2[3] );
        return null;
    }
}
