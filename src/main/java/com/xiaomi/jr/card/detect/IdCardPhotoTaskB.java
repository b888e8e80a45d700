package com.xiaomi.jr.card.detect;

import l.b.b.c_2;
import l.b.c.b.a;

// Around-advice closure that forwards to the woven method body.
public class IdCardPhotoTaskB extends a {

    public IdCardPhotoTaskB(Object[] args) {
        super(args);
    }

    @Override
    public Object run(Object[] args) {
        // Slot 1 is also cast to the activity. Four slots are read, in this order.
        IDCardPhotoActivity._proxyPickPhotoFromAlbum((IDCardPhotoActivity) state[0], (IDCardPhotoActivity) state[1], (d.c.a.d.a.a_2) state[2], (c_2) state[3]);
        return null;
    }

}
