package com.xiaomi.jr.app.settings.function;

import l.b.c.b.a;

public class FunctionSettingsWithDataInvoker extends a {
    public FunctionSettingsWithDataInvoker(Object[] args) {
        super(args);
    }

    @Override // l.b.c.b.a
    public Object run(Object[] args) {
        Object[] state = this.state;
        FunctionSettingsFragment.runAdvisedWithData((FunctionSettingsFragment) state[0], (FunctionSettingsData) state[1], (l.b.b.c_2) state[2]);
        return null;
    }
}
