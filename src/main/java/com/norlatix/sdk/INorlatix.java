/*
 * Two pay overloads, each taking an order string and a Bundle, one called with an Activity and one
 * with a Fragment.
 */
package com.norlatix.sdk;

import android.app.Activity;
import android.app.Fragment;
import android.os.Bundle;

public interface INorlatix {
    public void pay(Activity activity, String orderInfo, Bundle userData);

    public void pay(Fragment fragment, String orderInfo, Bundle userData);
}
