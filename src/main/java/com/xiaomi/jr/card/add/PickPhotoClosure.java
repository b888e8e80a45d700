package com.xiaomi.jr.card.add;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

/**
 * The run argument is ignored; the captured state is forwarded to pickPhotoBody in stored order.
 */
public class PickPhotoClosure extends AroundClosure {
    public PickPhotoClosure(Object[] state) {
        super(state);
    }

    @Override
    public Object run(Object[] args) {
        Object[] state = this.state;
        CardAdditionActivity.pickPhotoBody((CardAdditionActivity) state[0], (CardAdditionActivity) state[1], (JoinPoint) state[2]);
        return null;
    }
}
