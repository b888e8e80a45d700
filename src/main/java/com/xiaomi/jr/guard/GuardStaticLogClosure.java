/*
 * AspectJ around-closure with no owning instance; when run, it forwards message, options and join
 * point to GuardActivity.logInfoStatic.
 */
package com.xiaomi.jr.guard;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class GuardStaticLogClosure extends AroundClosure{
    public GuardStaticLogClosure(Object[] state) {
        super(state);
    }

    /**
     * The args parameter is ignored and null is returned; the state order must be message,
     * options, join point.
     */
    @Override
    public Object run(Object[] args){
        Object[] state = this.state ;
        GuardActivity.logInfoStatic( (String)state[0],
                                      (String[])state[1], (JoinPoint)state[2] );
        return null;
    }
}
