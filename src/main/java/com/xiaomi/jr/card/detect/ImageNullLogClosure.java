/*
 * Holds the captured arguments of an IDCardPhotoActivity image-null logging call so AspectJ advice
 * can run its body later.
 */
package com.xiaomi.jr.card.detect;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

// Around-advice closure that forwards to the woven method body.
public class ImageNullLogClosure extends AroundClosure {

    public ImageNullLogClosure(Object[] args) {
        super(args);
    }

    @Override
    public Object run(Object[] args) {
        // The state indices 0 to 3 must match the casts below; the args passed to run are unused
        // and null is returned.
        IDCardPhotoActivity.logImageNull((IDCardPhotoActivity) state[0], (String) state[1], (String[]) state[2], (JoinPoint) state[3]);
        return null;
    }

}
