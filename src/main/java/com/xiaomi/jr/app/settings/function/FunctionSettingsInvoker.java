package com.xiaomi.jr.app.settings.function;

import l.b.c.b.a;

public class FunctionSettingsInvoker extends a {
    public FunctionSettingsInvoker(Object[] args) {
        super(args);
    }

    @Override // l.b.c.b.a
    public Object run(Object[] args) {
        Object[] state = this.state;
        FunctionSettingsFragment.runAdvised((FunctionSettingsFragment) state[0], (l.b.b.c_2) state[1]);
        return null;
    }
}
