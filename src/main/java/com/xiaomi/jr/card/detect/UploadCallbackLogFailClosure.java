/*
 * Runs IDCardDetectActivity.UploadCallback.logFail with the callback, message, options and join
 * point taken in that order from the state array, ignoring run's arguments and returning null.
 */
package com.xiaomi.jr.card.detect;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class UploadCallbackLogFailClosure extends AroundClosure {
    public UploadCallbackLogFailClosure(Object[] state) {
        super(state);
    }

    @Override
    public Object run(Object[] args) {
        Object[] state = (Object[]) this.state;
        IDCardDetectActivity.UploadCallback.logFail((IDCardDetectActivity.UploadCallback) state[0], (String) state[1], (String[]) state[2], (JoinPoint) state[3]);
        return null;
    }
}
