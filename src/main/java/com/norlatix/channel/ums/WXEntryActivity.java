/*
 * Receives WeChat SDK intents and passes them to an IWXAPI handler. Each response is forwarded as
 * its type plus a Bundle to the mini-program pay callback registered in WxEntryRegister, after
 * which the activity finishes. onCreate builds the API object and handles the launching intent;
 * onNewIntent swaps in the new intent and handles it with the same object. Requests are only
 * logged.
 */
package com.norlatix.channel.ums;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.chinaums.pppay.unify.UnifyPayPlugin;
import com.mifi.apm.trace.core.ApmTrace;
import com.norlatix.register.WXEntryCallback;
import com.norlatix.register.WxEntryRegister;
import com.sensorsdata.analytics.android.sdk.aop.push.PushAutoTrackHelper;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/*
 * 微信支付消息返回页
 */
public class WXEntryActivity extends Activity implements IWXAPIEventHandler {
    private static final String TAG = "UPaySdk_WXEntryActivity";

    /**
     * Created in onCreate and reused by onNewIntent, which relies on onCreate having run first.
     */
    private IWXAPI mWxApi;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        ApmTrace.enterMethod(21529);
        super.onCreate(savedInstanceState);
        Log.d(TAG, "onCreate called, savedInstance is null: " + (null == savedInstanceState));
        String wxAppId = UnifyPayPlugin.getInstance(getApplicationContext()).c();
        mWxApi = WXAPIFactory.createWXAPI(this, wxAppId);
        mWxApi.handleIntent(getIntent(), this);
        ApmTrace.exitMethod(21529);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        ApmTrace.enterMethod(21535);
        PushAutoTrackHelper.onNewIntent(this, intent);
        super.onNewIntent(intent);
        Log.d(TAG, "WXEntryActivity --- onNewIntent");
        // Replaces the stored intent so that getIntent returns the new one for handleIntent.
        setIntent(intent);
        mWxApi.handleIntent(getIntent(), this);
        ApmTrace.exitMethod(21535);
    }

    @Override
    public void onReq(BaseReq req) {
        ApmTrace.enterMethod(21539);
        Log.d(TAG, "onRequest called");
        ApmTrace.exitMethod(21539);
    }

    @Override
    public void onResp(BaseResp resp) {
        ApmTrace.enterMethod(21546);
        // Read at response time, so it reflects whatever WxPayMiniPro has registered or
        // unregistered since.
        WXEntryCallback callback = WxEntryRegister.get().getMiniProPayCallback();
        Log.d(TAG, "onResponse called, callback is null: " + (null == callback));

        if (null != callback) {
            Bundle bundle = new Bundle();
            // Serialised into a Bundle, so the callback receives the fields without a WeChat
            // response object and rebuilds one according to the type.
            resp.toBundle(bundle);
            callback.onResponse(resp.getType(), bundle);
        }
        // Finishes even when no callback is registered, dropping the response.
        finish();
        ApmTrace.exitMethod(21546);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        ApmTrace.onWindowFocusChanged(this, hasFocus);
    }
}
