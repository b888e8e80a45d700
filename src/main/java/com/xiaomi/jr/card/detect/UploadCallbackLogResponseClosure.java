/*
 * Runs IDCardDetectActivity.UploadCallback.logResponse with the callback, message, options and
 * join point taken in that order from the state array, ignoring run's arguments and returning
 * null.
 */
package com.xiaomi.jr.card.detect;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class UploadCallbackLogResponseClosure extends AroundClosure {
    public UploadCallbackLogResponseClosure(Object[] state) {
        super(state);
    }

    @Override
    public Object run(Object[] args) {
        Object[] state = (Object[]) this.state;
        IDCardDetectActivity.UploadCallback.logResponse((IDCardDetectActivity.UploadCallback) state[0], (String) state[1], (String[]) state[2], (JoinPoint) state[3]);
        return null;
    }
}
