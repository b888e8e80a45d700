package com.xiaomi.jr.card.add;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

/**
 * The run argument is ignored; the captured state is forwarded to pickPhotoBody in stored order.
 */
public class PickPhotoClosure extends AroundClosure {
    public PickPhotoClosure(Object[] objArr) {
        super(objArr);
    }

    @Override
    public Object run(Object[] objArr) {
        Object[] objArr2 = this.state;
        CardAdditionActivity.pickPhotoBody((CardAdditionActivity) objArr2[0], (CardAdditionActivity) objArr2[1], (JoinPoint) objArr2[2]);
        return null;
    }
}
