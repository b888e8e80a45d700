package com.xiaomi.jr.guard;

import android.content.Context;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

public class ReceiverToggleClosure extends AroundClosure{
    public ReceiverToggleClosure(Object[] state) {
        super(state);
    }

    @Override
    public Object run(Object[] state){
        Object[] state2 = this.state ;
        GuardManager.applyUserPresentReceiver( (GuardManager)state2[0],
                    (Context)state2[1], Conversions.booleanValue( state2[2] ), (JoinPoint)state2[3] );
        return null;
    }
}
