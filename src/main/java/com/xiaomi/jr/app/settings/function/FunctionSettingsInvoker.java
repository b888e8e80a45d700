/*
 * An AspectJ around-closure whose run passes the stored fragment and join point to
 * FunctionSettingsFragment.runAdvised and returns null, ignoring its own args.
 */
package com.xiaomi.jr.app.settings.function;

import org.aspectj.runtime.internal.AroundClosure;

public class FunctionSettingsInvoker extends AroundClosure {
    public FunctionSettingsInvoker(Object[] args) {
        super(args);
    }

    @Override // AroundClosure
    public Object run(Object[] args) {
        Object[] state = this.state;
        FunctionSettingsFragment.runAdvised((FunctionSettingsFragment) state[0], (org.aspectj.lang.JoinPoint) state[1]);
        return null;
    }
}
