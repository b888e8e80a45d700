/*
 * Share target with flag 5 that sends plain text to one fixed package. isShareAvailable accepts an
 * intent only if the parent check passes, it has a MIME type and a non-empty EXTRA_TEXT;
 * shareIntent reruns that check, then rewrites and launches the intent and reports the result.
 */
package com.miui.share;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.mifi.apm.trace.core.ApmTrace;

class MiCommunityDelegate extends ShareDelegate {
    MiCommunityDelegate(Bundle sourceInfo) {
        super(5, sourceInfo);
    }

    @Override
    protected String getPackageName() {
        return "com.xiaomi.vipaccount";
    }

    @Override
    public boolean isShareAvailable(Intent intent) {
        ApmTrace.begin(44080);
        // Each early return ends trace 44080 first, so every begin is paired with an end.
        if (!super.isShareAvailable(intent)) {
            ApmTrace.end(44080);
            return false;
        }

        // The incoming type must be non-null even though shareIntent later overwrites it with
        // text/plain.
        if (intent.getType() == null) {
            ApmTrace.end(44080);
            return false;
        }

        boolean z = !TextUtils.isEmpty(intent.getStringExtra(Intent.EXTRA_TEXT));
        ApmTrace.end(44080);
        return z;
    }

    @Override
    protected boolean shareIntent(Intent intent) {
        ApmTrace.begin(44078);
        if (!isShareAvailable(intent)) {
            ApmTrace.end(44078);
            return false;
        }

        intent.setType("text/plain");

        String url = intent.getStringExtra("com.miui.share.extra.url");
        if (!TextUtils.isEmpty(url)) {
            String text = intent.getStringExtra(Intent.EXTRA_TEXT);
            // Text "Hi" with url extra "p/1" becomes "Hi p/1".
            text = text + " " + url;

            intent.putExtra(Intent.EXTRA_TEXT, text);
        }

        ShareUtils.shareIntent(ShareUtils.newShareIntent(intent), getPackageName(), null, mActivity);

        // Result -2 for flag 5 is reported as soon as the intent is handed to ShareUtils.
        ShareResultManager.notifyShareResult(5, -2);
        ApmTrace.end(44078);
        return true;
    }
}
