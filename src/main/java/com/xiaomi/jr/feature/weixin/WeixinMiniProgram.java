package com.xiaomi.jr.feature.weixin;

import android.content.Context;
import android.widget.Toast;

import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.xiaomi.jr.R;
import com.xiaomi.jr.app.Constants;
import com.xiaomi.jr.common.utils.MifiLog;
import com.xiaomi.jr.common.utils.Utils;
import com.xiaomi.jr.sdk.SdkInitializer;

/**
 * Opens a WeChat mini program through WeChat's open SDK, under the app's WeChat app id
 * (Constants.SDK_PARAMS). Without WeChat on the device it says so and does nothing else.
 */
public class WeixinMiniProgram {
    private WeixinMiniProgram() {
    }

    /**
     * {@code userName} is the mini program's original id, {@code path} the page in it (may be
     * null), {@code type} 0 release, 1 test, 2 preview.
     */
    public static void launch(Context context, String userName, String path, int type) {
        if (context == null) {
            return;
        }
        IWXAPI api = WXAPIFactory.createWXAPI(context,
                Constants.SDK_PARAMS.get(SdkInitializer.PARAM_WECHAT_APP_ID));
        if (!api.isWXAppInstalled()) {
            MifiLog.w("WeChat is not installed, mini program " + userName + " not opened");
            Utils.showToast(context, R.string.weixin_not_installed, Toast.LENGTH_SHORT);
            return;
        }
        WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
        req.userName = userName;
        req.path = path;
        req.miniprogramType = type;
        boolean sent = api.sendReq(req);
        MifiLog.i("mini program " + userName + " requested: " + sent);
    }
}
