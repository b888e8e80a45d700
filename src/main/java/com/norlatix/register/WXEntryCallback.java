/*
 * Callback with request and response hooks, each given an int type and a Bundle.
 */
package com.norlatix.register;

import android.os.Bundle;

public interface WXEntryCallback {
    public void onRequest(int type, Bundle parameters);

    public void onResponse(int type, Bundle parameters);
}
