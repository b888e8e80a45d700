package com.xiaomi.jr.app.settings;

import l.b.b.c_2;
import l.b.c.b.a;

public class SubSettingsInvoker extends a {
    public SubSettingsInvoker(Object[] args) {
        super(args);
    }

    @Override // l.b.c.b.a
    public Object run(Object[] args) {
        Object[] state = this.state;
        SettingsFragment.SubSettings.logMessage((SettingsFragment.SubSettings) state[0], (String) state[1], (String[]) state[2], (c_2) state[3]);
        return null;
    }
}
