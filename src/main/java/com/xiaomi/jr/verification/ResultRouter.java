package com.xiaomi.jr.verification;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.xiaomi.jr.deeplink.DeeplinkUtils;

/**
 * Ends a verification at its result: the result page (a link the router opens) is shown, and the
 * same link, with the result in its parameters, goes back to the verification's caller.
 */
public class ResultRouter {
    private static final ResultRouter sInstance = new ResultRouter();

    public static ResultRouter getInstance() {
        return sInstance;
    }

    public void open(Activity activity, String url, String title) {
        activity.setResult(Activity.RESULT_OK, new Intent().setData(Uri.parse(url)));
        DeeplinkUtils.openDeeplink(activity, title, url);
    }
}
