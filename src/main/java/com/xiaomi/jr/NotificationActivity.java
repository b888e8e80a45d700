/*
 * Handles a new intent for the running activity: unless the intent asks for a native jump, its URL
 * is rebuilt with the message category and loaded.
 */
package com.xiaomi.jr;

import android.content.Intent;

import com.xiaomi.jr.app.LinkUtils;
import com.xiaomi.jr.scaffold.LinkableActivity;

public class NotificationActivity extends LinkableActivity{
    @Override
    protected void onNewIntent(Intent intent) {
        String messageCategory = intent.getStringExtra("message_category");
        String url = intent.getStringExtra("url");
        url = LinkUtils.buildUrl(url, messageCategory);
        boolean jumpNative = intent.getBooleanExtra("jump_native", false);
        // jump_native defaults to false, so an intent without that extra always loads the URL.
        if (!jumpNative) {
            ((WebController) webController).loadUrl(url);
        }

        super.onNewIntent(intent);
    }
}
