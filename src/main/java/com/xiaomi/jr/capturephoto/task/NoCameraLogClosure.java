package com.xiaomi.jr.capturephoto.task;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

/**
 * AspectJ closure: state holds the helper, a string, a string array and the join point, in that
 * order.
 */
public class NoCameraLogClosure extends AroundClosure {
    public NoCameraLogClosure(Object[] objArr) {
        super(objArr);
    }

    @Override
    public Object run(Object[] objArr) {
        Object[] objArr2 = this.state;
        // The passed-in array is ignored; only the captured state decides which arguments
        // logNoCamera receives.
        CaptureHelper.logNoCamera((CaptureHelper) objArr2[0], (String) objArr2[1], (String[]) objArr2[2], (JoinPoint) objArr2[3]);
        return null;
    }
}
