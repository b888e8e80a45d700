package com.xiaomi.jr.card.detect;

import l.b.b.c_2;
import l.b.c.b.a;

// Around-advice closure that forwards to the woven method body.
public class IdCardDetectInnerTaskA extends a {

    public IdCardDetectInnerTaskA(Object[] args) {
        super(args);
    }

    @Override
    public Object run(Object[] args) {
        // The run argument is ignored. Slots 0 to 3 of state must match these casts in order.
        IDCardDetectActivity.DetectWorker._adjustLogLevel((IDCardDetectActivity.DetectWorker) state[0], (String) state[1], (String[]) state[2], (c_2) state[3]);
        return null;
    }

}
