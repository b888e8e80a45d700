/*
 * Stand-in for the outside account SDK: rejects an activity whose intent extras can't be read
 * (a malformed parcel sent from outside).
 */
package com.xiaomi.accountsdk.utils;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public class ParcelableAttackGuardian {

    /** False when reading the extras throws. */
    public boolean safeCheck(Activity activity) {
        try {
            Intent intent = activity.getIntent();
            if (intent != null) {
                Bundle extras = intent.getExtras();
                if (extras != null) {
                    // size() unparcels the whole bundle.
                    extras.size();
                }
            }
            return true;
        } catch (RuntimeException e) {
            return false;
        }
    }
}
