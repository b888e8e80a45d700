/*
 * Holds a three-entry state array as an AspectJ around-closure; run passes the CaptureHelper, the
 * preview callback and the join point to CaptureHelper.setPreviewCallback and returns null.
 */
package com.xiaomi.jr.capturephoto.task;

import android.hardware.Camera;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class SetPreviewCallbackTask extends AroundClosure {
    public SetPreviewCallbackTask(Object[] state) {
        super(state);
    }

    @Override
    public Object run(Object[] args) {
        Object[] state = this.state;
        CaptureHelper.setPreviewCallback((CaptureHelper) state[0], (Camera.PreviewCallback) state[1], (JoinPoint) state[2]);
        return null;
    }
}
