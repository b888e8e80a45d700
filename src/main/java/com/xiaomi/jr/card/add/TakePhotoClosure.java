package com.xiaomi.jr.card.add;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

/**
 * State holds two CardAdditionActivity references and the join point, read positionally by the
 * cast.
 */
public class TakePhotoClosure extends AroundClosure {
    public TakePhotoClosure(Object[] objArr) {
        super(objArr);
    }

    @Override
    public Object run(Object[] objArr) {
        Object[] objArr2 = this.state;
        CardAdditionActivity.takePhotoBody((CardAdditionActivity) objArr2[0], (CardAdditionActivity) objArr2[1], (JoinPoint) objArr2[2]);
        return null;
    }
}
