/*
 * An AspectJ around-closure whose run passes the stored fragment, settings data and join point to
 * FunctionSettingsFragment.runAdvisedWithData and returns null.
 */
package com.xiaomi.jr.app.settings.function;

import org.aspectj.runtime.internal.AroundClosure;

public class FunctionSettingsWithDataInvoker extends AroundClosure {
    public FunctionSettingsWithDataInvoker(Object[] args) {
        super(args);
    }

    @Override // AroundClosure
    public Object run(Object[] args) {
        Object[] state = this.state;
        FunctionSettingsFragment.runAdvisedWithData((FunctionSettingsFragment) state[0], (FunctionSettingsData) state[1], (org.aspectj.lang.JoinPoint) state[2]);
        return null;
    }
}
