/*
 * An AspectJ around-closure whose run unpacks the stored state (SubSettings instance, string,
 * string array, join point), passes it to SettingsFragment.SubSettings.logMessage and returns
 * null.
 */
package com.xiaomi.jr.app.settings;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class SubSettingsInvoker extends AroundClosure {
    public SubSettingsInvoker(Object[] args) {
        super(args);
    }

    @Override // AroundClosure
    public Object run(Object[] args) {
        Object[] state = this.state;
        SettingsFragment.SubSettings.logMessage((SettingsFragment.SubSettings) state[0], (String) state[1], (String[]) state[2], (JoinPoint) state[3]);
        return null;
    }
}
