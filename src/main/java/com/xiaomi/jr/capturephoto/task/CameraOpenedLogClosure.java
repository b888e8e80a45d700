package com.xiaomi.jr.capturephoto.task;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class CameraOpenedLogClosure extends AroundClosure {
    public CameraOpenedLogClosure(Object[] objArr) {
        super(objArr);
    }

    @Override
    public Object run(Object[] objArr) {
        Object[] objArr2 = this.state;
        // Casts depend on state order: helper, string, string array, join point; reordering fails
        // with ClassCastException.
        CaptureHelper.logCameraOpened((CaptureHelper) objArr2[0], (String) objArr2[1], (String[]) objArr2[2], (JoinPoint) objArr2[3]);
        return null;
    }
}
