package com.xiaomi.jr.app;

import android.content.Intent;

/**
 * Takes VIEW links (mifi: and the backend's app/ links) from browsers and other apps and opens
 * them through the deeplink routes.
 */
public class DeeplinkEntryActivity extends BaseEntryActivity {

    /** The link the intent views; null when it has none. */
    @Override
    public String resolve(Intent intent) {
        return intent.getDataString();
    }
}
