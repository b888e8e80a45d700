package com.xiaomi.jr.capturephoto.task;

import android.hardware.Camera;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class SetPreviewCallbackTask extends AroundClosure {
    public SetPreviewCallbackTask(Object[] objArr) {
        super(objArr);
    }

    @Override
    public Object run(Object[] objArr) {
        Object[] objArr2 = this.state;
        // State holds helper, preview callback and join point in that order; the casts fail if it
        // changes.
        CaptureHelper.setPreviewCallback((CaptureHelper) objArr2[0], (Camera.PreviewCallback) objArr2[1], (JoinPoint) objArr2[2]);
        return null;
    }
}
