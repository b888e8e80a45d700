package com.xiaomi.jr.app.accounts;

import android.accounts.AccountManager;
import android.os.Bundle;

import com.xiaomi.passport.servicetoken.ServiceTokenResult;

/**
 * Converts between the SDK's service token and the Bundle that the app's callers see: the token
 * under AccountManager.KEY_AUTHTOKEN and its service under "sid"; a failure under KEY_ERROR_CODE
 * and KEY_ERROR_MESSAGE.
 */
public final class BundleConverter {
    private static final String KEY_SID = "sid";

    private BundleConverter() {
    }

    /** Null for a null bundle. */
    public static ServiceTokenResult convert(Bundle bundle) {
        if (bundle == null) {
            return null;
        }
        if (bundle.containsKey(AccountManager.KEY_ERROR_CODE)) {
            return new ServiceTokenResult(bundle.getString(KEY_SID), null,
                    ServiceTokenResult.ErrorCode.values()[bundle.getInt(AccountManager.KEY_ERROR_CODE)],
                    bundle.getString(AccountManager.KEY_ERROR_MESSAGE));
        }
        return new ServiceTokenResult(bundle.getString(KEY_SID), bundle.getString(AccountManager.KEY_AUTHTOKEN),
                ServiceTokenResult.ErrorCode.ERROR_NONE, null);
    }

    /** Null for a null result. */
    public static Bundle convert(ServiceTokenResult result) {
        if (result == null) {
            return null;
        }
        Bundle bundle = new Bundle();
        bundle.putString(KEY_SID, result.sid);
        if (result.errorCode == ServiceTokenResult.ErrorCode.ERROR_NONE) {
            bundle.putString(AccountManager.KEY_AUTHTOKEN, result.serviceToken);
        } else {
            bundle.putInt(AccountManager.KEY_ERROR_CODE, result.errorCode.ordinal());
            bundle.putString(AccountManager.KEY_ERROR_MESSAGE, result.errorMessage);
        }
        return bundle;
    }
}
