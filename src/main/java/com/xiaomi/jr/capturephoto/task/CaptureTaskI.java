/*
 * Holds a four-entry state array as an AspectJ around-closure; run casts the entries in order and
 * hands them to CaptureHelper.runTaskI, returning null.
 */
package com.xiaomi.jr.capturephoto.task;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class CaptureTaskI extends AroundClosure {
    public CaptureTaskI(Object[] objArr) {
        super(objArr);
    }

    @Override
    public Object run(Object[] objArr) {
        Object[] objArr2 = this.state;
        CaptureHelper.runTaskI((CaptureHelper) objArr2[0], (String) objArr2[1], (String[]) objArr2[2], (JoinPoint) objArr2[3]);
        return null;
    }
}
