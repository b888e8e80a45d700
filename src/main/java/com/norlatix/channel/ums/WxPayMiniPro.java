/*
 * Adds WeChat mini-program launching to the UMS flow: besides the base pay, it registers a
 * callback in WxEntryRegister that WXEntryActivity invokes with each WeChat response. The callback
 * rebuilds a mini-program launch response from the Bundle and maps its error code. It then reports
 * through BaseUmsPay.returnResult to the shared pending action. release clears that action and
 * unregisters the callback.
 */
package com.norlatix.channel.ums;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import com.mifi.apm.trace.core.ApmTrace;
import com.norlatix.channel.CHANNEL;
import com.norlatix.channel.IPayAction;
import com.norlatix.register.WXEntryCallback;
import com.norlatix.register.WxEntryRegister;
import com.norlatix.sdk.common.utils.Utils;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;

/*
 * 微信小程序支付频道
 */
public class WxPayMiniPro extends BaseUmsPay {
    private static final String TAG = "UPaySdk_WxPayMiniPro";
    private static final String WX_PACKAGE = "com.tencent.mm";

    /**
     * Built once per instance, registered on each pay and unregistered on release.
     */
    private WXEntryCallback mCallBack;

    public WxPayMiniPro() {
        ApmTrace.enterMethod(21569);
        mCallBack = new WXEntryCallback() {
            @Override
            public void onResponse(int type, Bundle bundle) {
                ApmTrace.enterMethod(21558);
                // Responses of other types are ignored and report nothing.
                if (type == ConstantsAPI.COMMAND_LAUNCH_WX_MINIPROGRAM) {
                    BaseResp resp = new WXLaunchMiniProgram.Resp();
                    // Restores errCode and errStr from the fields WXEntryActivity wrote with
                    // toBundle.
                    resp.fromBundle(bundle);
                    returnResult(resp.errCode, resp.errStr);
                }
                ApmTrace.exitMethod(21558);
            }

            @Override
            public void onRequest(int type, Bundle bundle) {
            }
        };
        ApmTrace.exitMethod(21569);
    }

    private void returnResult(int errCode, String errStr) {
        ApmTrace.enterMethod(21575);
        int code;
        Log.d(TAG, "return result code : " + errCode + "; msg : " + errStr);
        // 0 maps to 0, -2 maps to 2 and anything else to 1; for example, errCode -1 reports 1 with
        // errStr as the message.
        if (0 == errCode) {
            code = 0;
        } else if (-2 == errCode) {
            code = 2;
        } else {
            code = 1;
        }

        // The result string is always empty for this channel.
        BaseUmsPay.returnResult(code, errStr, "");
        ApmTrace.exitMethod(21575);
    }

    @Override
    protected String getToastMessage(Context context) {
        ApmTrace.enterMethod(21572);
        String x = context.getString(R.string.ucashier_ums_wx_not_exist_toast);
        ApmTrace.exitMethod(21572);
        return x;
    }

    @Override
    protected boolean isAvailable(Context context) {
        ApmTrace.enterMethod(21571);
        // Only checks that the WeChat package is installed; otherwise the base pay shows the toast
        // from getToastMessage.
        boolean appExist = Utils.isAppExist(context, WX_PACKAGE);
        ApmTrace.exitMethod(21571);
        return appExist;
    }

    @Override
    public CHANNEL getChannel() {
        return CHANNEL.UMS_WEIXIN_MINIPRO;
    }

    @Override
    protected String getUmsType() {
        return "01";
    }

    @Override
    public void pay(String payData, IPayAction action, Bundle options) {
        ApmTrace.enterMethod(21574);
        super.pay(payData, action, options);
        // Registered after the base pay has stored the pending action, so a response reaching this
        // callback finds it.
        WxEntryRegister.get().registerMiniProPayCallback(mCallBack);
        ApmTrace.exitMethod(21574);
    }

    @Override
    public void release() {
        ApmTrace.enterMethod(21578);
        // The shared action is cleared before the callback is removed.
        super.release();
        WxEntryRegister.get().unregisterMiniProPayCallback();
        ApmTrace.exitMethod(21578);
    }
}
