package com.xiaomi.jr.app.settings;

import l.b.b.c_2;
import l.b.c.b.a;

public class SettingsFragmentStaticInvoker extends a {
    public SettingsFragmentStaticInvoker(Object[] args) {
        super(args);
    }

    @Override // l.b.c.b.a
    public Object run(Object[] args) {
        Object[] state = this.state;
        SettingsFragment.logMessage((String) state[0], (String[]) state[1], (c_2) state[2]);
        return null;
    }
}
