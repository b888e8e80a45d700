/*
 * Holds a three-entry state array as an AspectJ around-closure; run casts the first two entries to
 * CardAdditionActivity and passes them, with the join point, to takePhotoBody.
 */
package com.xiaomi.jr.card.add;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class TakePhotoClosure extends AroundClosure {
    public TakePhotoClosure(Object[] state) {
        super(state);
    }

    @Override
    public Object run(Object[] args) {
        Object[] state = this.state;
        CardAdditionActivity.takePhotoBody((CardAdditionActivity) state[0], (CardAdditionActivity) state[1], (JoinPoint) state[2]);
        return null;
    }
}
