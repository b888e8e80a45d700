/*
 * Declares two calls that each take an Activity, an extra Bundle, a Bundle callback and a Handler,
 * and return a future: getStsUrl for a sid, url and scope, and handling a scanned login QR code's
 * auth token.
 */
package com.xiaomi.passport.LocalFeatures;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;

public interface MiLocalFeaturesManager {

    LocalFeaturesManagerFuture getStsUrl(String sid, String url, String scope, Bundle extra, Activity activity,
                                                 LocalFeaturesManagerCallback<Bundle> localFeaturesManagerCallback, Handler handler);
    LocalFeaturesManagerFuture<Bundle> handleLoginQRCodeScanResult(String authToken, Activity activity, Bundle Option,
                                                                            LocalFeaturesManagerCallback<Bundle> callback, Handler handler);
}
