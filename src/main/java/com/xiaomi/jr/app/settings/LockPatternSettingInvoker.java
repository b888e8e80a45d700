/*
 * An AspectJ around-closure whose run unpacks the stored state (fragment, string, string array,
 * join point), passes it to LockPatternSettingFragment.logMessage and returns null.
 */
package com.xiaomi.jr.app.settings;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class LockPatternSettingInvoker extends AroundClosure {
    public LockPatternSettingInvoker(Object[] args) {
        super(args);
    }

    @Override // AroundClosure
    public Object run(Object[] args) {
        Object[] state = this.state;
        LockPatternSettingFragment.logMessage((LockPatternSettingFragment) state[0], (String) state[1], (String[]) state[2], (JoinPoint) state[3]);
        return null;
    }
}
