/*
 * Holds a two-entry state array as an AspectJ around-closure; run passes the activity and join
 * point to CardAdditionActivity.runTaskD.
 */
package com.xiaomi.jr.card.add;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class CardAdditionTaskD extends AroundClosure {
    public CardAdditionTaskD(Object[] objArr) {
        super(objArr);
    }

    @Override
    public Object run(Object[] objArr) {
        Object[] objArr2 = this.state;
        CardAdditionActivity.runTaskD((CardAdditionActivity) objArr2[0], (JoinPoint) objArr2[1]);
        return null;
    }
}
