/*
 * AspectJ around-closure that, when the advice proceeds, unboxes its state and calls
 * GuardManager.applyUserPresentReceiver to register or unregister the unlock receiver.
 */
package com.xiaomi.jr.guard;

import android.content.Context;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

public class ReceiverToggleClosure extends AroundClosure{
    public ReceiverToggleClosure(Object[] state) {
        super(state);
    }

    /**
     * State order is manager, context, boxed toggle, join point, as built in
     * toggleUserPresentReceiver; the args parameter is ignored.
     */
    @Override
    public Object run(Object[] args){
        Object[] state = this.state ;
        GuardManager.applyUserPresentReceiver( (GuardManager)state[0],
                    (Context)state[1], Conversions.booleanValue( state[2] ), (JoinPoint)state[3] );
        return null;
    }
}
