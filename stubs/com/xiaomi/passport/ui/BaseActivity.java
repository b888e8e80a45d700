/*
 * Stand-in for the outside account SDK's base screen: it makes the SDK know the app it runs in,
 * and finishes with a result.
 */
package com.xiaomi.passport.ui;

import android.app.Activity;
import android.os.Bundle;

import com.xiaomi.core.account.AccountSdk;

public class BaseActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AccountSdk.setApplication(getApplication());
    }

    protected void finishWithResult(int resultCode) {
        setResult(resultCode);
        finish();
    }
}
