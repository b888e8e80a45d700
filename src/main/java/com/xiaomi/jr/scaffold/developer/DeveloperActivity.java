/*
 * Fills one text view on a debug screen with the backend base URL, the debug and staging flags,
 * the version name and code, the device id, and the signed-in user id or a not-logged-in text.
 */
package com.xiaomi.jr.scaffold.developer;

import android.os.Bundle;
import android.widget.TextView;

import com.xiaomi.jr.R;
import com.xiaomi.jr.account.AccountManager;
import com.xiaomi.jr.common.CommonConfig;
import com.xiaomi.jr.common.utils.AppUtils;
import com.xiaomi.jr.common.utils.DeviceUtils;
import com.xiaomi.jr.scaffold.BaseActivity;
import com.xiaomi.jr.scaffold.config.UrlConfig;

/**
 * Debug screen (settings, "developer"): the build's server, switches, version, device id and
 * account.
 */
public class DeveloperActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(R.string.developer_title);
        setContentView(R.layout.developer_activity);
        String userId = AccountManager.getUserId();
        // findViewById finds developer_info only after setContentView above; called earlier it
        // returns null and setText throws.
        TextView info = findViewById(R.id.developer_info);
        // The values fill developer_info's placeholders by position, so their order must match
        // that string resource.
        info.setText(getString(R.string.developer_info,
                UrlConfig.BASE_URL,
                String.valueOf(CommonConfig.DEBUG),
                String.valueOf(CommonConfig.IS_STAGING),
                AppUtils.getVersionName(this),
                AppUtils.getVersionCode(this),
                DeviceUtils.getDeviceId(this),
                userId != null ? userId : getString(R.string.developer_not_logged_in)));
    }
}
