/*
 * Holds the captured arguments of an IDCardPhotoActivity back-side photo pick so AspectJ advice
 * can run its body later.
 */
package com.xiaomi.jr.card.detect;

import idcard.quality.model.IdCardAttr;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

// Around-advice closure that forwards to the woven method body.
public class PickBackPhotoClosure extends AroundClosure {

    public PickBackPhotoClosure(Object[] args) {
        super(args);
    }

    @Override
    public Object run(Object[] args) {
        // State holds two IDCardPhotoActivity references, then the card side, then the join point;
        // the args passed to run are unused and null is returned.
        IDCardPhotoActivity.pickBackPhotoBody((IDCardPhotoActivity) state[0], (IDCardPhotoActivity) state[1], (IdCardAttr.IdCardSide) state[2], (JoinPoint) state[3]);
        return null;
    }

}
