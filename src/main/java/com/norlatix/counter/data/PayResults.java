package com.norlatix.counter.data;

import android.os.Bundle;

/**
 * The result a pay screen hands back to its caller: "code" (0 paid, 2 cancelled, else failed) and
 * "message", the extras the pay channels read.
 */
public class PayResults {

    public static Bundle build(int code, String message) {
        Bundle bundle = new Bundle();
        bundle.putInt("code", code);
        bundle.putString("message", message);
        return bundle;
    }
}
