/*
 * An AspectJ around-closure for a static call: run passes the stored string, string array and join
 * point to SettingsFragment.logMessage and returns null.
 */
package com.xiaomi.jr.app.settings;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class SettingsFragmentStaticInvoker extends AroundClosure {
    public SettingsFragmentStaticInvoker(Object[] args) {
        super(args);
    }

    @Override // AroundClosure
    public Object run(Object[] args) {
        Object[] state = this.state;
        SettingsFragment.logMessage((String) state[0], (String[]) state[1], (JoinPoint) state[2]);
        return null;
    }
}
