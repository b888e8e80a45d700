/*
 * Holds a two-entry state array as an AspectJ around-closure; run passes the activity and join
 * point to CardAdditionActivity.runTaskC.
 */
package com.xiaomi.jr.card.add;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class CardAdditionTaskC extends AroundClosure {
    public CardAdditionTaskC(Object[] objArr) {
        super(objArr);
    }

    @Override
    public Object run(Object[] objArr) {
        Object[] objArr2 = this.state;
        CardAdditionActivity.runTaskC((CardAdditionActivity) objArr2[0], (JoinPoint) objArr2[1]);
        return null;
    }
}
