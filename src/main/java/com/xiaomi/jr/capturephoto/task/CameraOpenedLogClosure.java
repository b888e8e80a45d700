/*
 * Packs a four-entry state array into an AspectJ around-closure; run ignores its own argument,
 * casts the entries in order and hands them to CaptureHelper.logCameraOpened.
 */
package com.xiaomi.jr.capturephoto.task;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class CameraOpenedLogClosure extends AroundClosure {
    public CameraOpenedLogClosure(Object[] state) {
        super(state);
    }

    @Override
    public Object run(Object[] args) {
        Object[] state = this.state;
        CaptureHelper.logCameraOpened((CaptureHelper) state[0], (String) state[1], (String[]) state[2], (JoinPoint) state[3]);
        return null;
    }
}
