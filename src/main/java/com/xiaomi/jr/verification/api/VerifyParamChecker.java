package com.xiaomi.jr.verification.api;

import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

/**
 * Checks that a verification is started with the user's login: the "pass" parameter (in the
 * extras, or in the link that started it) must be present.
 */
public class VerifyParamChecker {
    private static final VerifyParamChecker sInstance = new VerifyParamChecker();

    public static VerifyParamChecker getInstance() {
        return sInstance;
    }

    public boolean isValid(Bundle bundle) {
        return bundle != null && !TextUtils.isEmpty(bundle.getString("pass"));
    }

    public boolean isValid(Uri uri) {
        return uri != null && uri.isHierarchical() && !TextUtils.isEmpty(uri.getQueryParameter("pass"));
    }
}
