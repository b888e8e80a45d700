/*
 * AspectJ around-closure for the resume log; running it hands listener, message, options and join
 * point to ResumeListener.logResume.
 */
package com.xiaomi.jr.guard;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class ResumeLogClosure extends AroundClosure{
    public ResumeLogClosure(Object[] state) {
        super(state);
    }

    /**
     * The args parameter is ignored; the state order is the one built in
     * ResumeListener.onLifecycleEvent.
     */
    @Override
    public Object run(Object[] args){
        Object[] state = this.state ;
        ResumeListener.logResume( (ResumeListener)state[0],
                    (String)state[1], (String[])state[2], (JoinPoint)state[3] );
        return null;
    }
}
