/*
 * Holds the captured arguments of an UploadResponseCallback logging call so AspectJ advice can run
 * its body later.
 */
package com.xiaomi.jr.card.detect;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

// Around-advice closure that forwards to the woven method body.
public class UploadResponseLogClosure extends AroundClosure {

    public UploadResponseLogClosure(Object[] args) {
        super(args);
    }

    @Override
    public Object run(Object[] args) {
        // Expects the callback, a string, a string array and the join point at state indices 0 to
        // 3; run's own args are unused and it returns null.
        IDCardPhotoActivity.UploadResponseCallback.logResponse((IDCardPhotoActivity.UploadResponseCallback) state[0], (String) state[1], (String[]) state[2], (JoinPoint) state[3]);
        return null;
    }

}
