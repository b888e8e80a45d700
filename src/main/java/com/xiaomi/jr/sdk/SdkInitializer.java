package com.xiaomi.jr.sdk;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.xiaomi.jr.base.AppDelegate;
import com.xiaomi.jr.common.utils.MifiLog;

import java.util.Map;

/**
 * Sets up the outside SDKs once per process, from the keys in the params (see Constants.SDK_PARAMS):
 * the WeChat SDK registers the app under its WeChat app id when one is given. What is set up and
 * what is left out goes to the log.
 */
public class SdkInitializer {

    /** Params key: the app's WeChat app id; empty leaves the WeChat SDK out. */
    public static final String PARAM_WECHAT_APP_ID = "wechat_app_id";

    private static boolean sInitialized;

    private SdkInitializer() {
    }

    public static synchronized void init(Activity activity, AppDelegate appDelegate, Map<String, String> params) {
        if (sInitialized) {
            return;
        }
        sInitialized = true;
        Context context = appDelegate != null && appDelegate.getApplication() != null
                ? appDelegate.getApplication() : activity.getApplicationContext();
        MifiLog.i("initializing outside SDKs");

        String weChatAppId = params.get(PARAM_WECHAT_APP_ID);
        if (!TextUtils.isEmpty(weChatAppId)) {
            IWXAPI api = WXAPIFactory.createWXAPI(context, weChatAppId, true);
            boolean registered = api.registerApp(weChatAppId);
            MifiLog.i("WeChat SDK registered: " + registered);
        } else {
            MifiLog.i("WeChat SDK left out: no app id");
        }
    }
}
