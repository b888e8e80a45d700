package com.xiaomi.jr.app;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;

import com.xiaomi.jr.deeplink.DeeplinkConstants;
import com.xiaomi.jr.deeplink.DeeplinkUtils;
import com.xiaomi.jr.feature.navigator.IntentUrlResolver;

/**
 * Base of the screens through which links from outside the app come in. It shows nothing: it
 * opens the link the subclass takes from the intent through the deeplink routes (with the
 * extra start_from_entry) and finishes. The routes skip these screens when they look for one
 * to log in on.
 */
public abstract class BaseEntryActivity extends Activity implements IntentUrlResolver {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String url = resolve(getIntent());
        if (!TextUtils.isEmpty(url)) {
            Bundle extras = new Bundle();
            extras.putBoolean(DeeplinkConstants.KEY_START_FROM_ENTRY, true);
            DeeplinkUtils.openDeeplink(this, null, url, null, extras);
        }
        finish();
    }
}
