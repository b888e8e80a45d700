/*
 * Receives WeChat Open SDK callbacks for payment. On creation it reads an app ID from default
 * shared preferences, builds an IWXAPI and hands it the launching intent, with this activity as
 * the event handler. The SDK then calls onReq or onResp. Each copies the request or response into
 * a Bundle and forwards it, with its type, to the pay callback held by WxEntryRegister, but only
 * if one is registered. A response always finishes the activity, and an empty app ID finishes it
 * before any intent is handled.
 */
package com.norlatix.channel.wx;

import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.util.Log;

import com.mifi.apm.trace.core.ApmTrace;
import com.norlatix.register.WXEntryCallback;
import com.norlatix.register.WxEntryRegister;
import com.norlatix.sdk.common.base.StepActivity;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

public class WXPayEntryActivity extends StepActivity implements IWXAPIEventHandler {
    private final static String TAG = "UPaySdk_WXEntryActivity";
    
    @Override
    protected void doCreate(Bundle bundle) {
        ApmTrace.methodIn(77613);
        super.doCreate(bundle);
        String appID = readAppId();
        // Without an app ID no IWXAPI can be created, so the activity closes at once and nothing
        // is forwarded.
        if (TextUtils.isEmpty(appID)) {
            Log.d(TAG, "appid is empty, do return");
            finish();
            ApmTrace.methodOut(77613);
            return;
        }
        IWXAPI api = WXAPIFactory.createWXAPI(this, appID);
        api.handleIntent(getIntent(), this);
        ApmTrace.methodOut(77613);
    }

    @Override
    public void onReq(BaseReq baseReq) {
        ApmTrace.methodIn(77615);
        // The callback is looked up on each call rather than cached, so a missing registration
        // silently drops the request; unlike onResp, the activity stays open here.
        WXEntryCallback callback = WxEntryRegister.get().getWxPayCallback();
        if (callback != null) {
            Bundle bundle = new Bundle();
            baseReq.toBundle(bundle);
            callback.onRequest(baseReq.getType(), bundle);
        }
        ApmTrace.methodOut(77615);
    }

    @Override
    public void onResp(BaseResp baseResp) {
        ApmTrace.methodIn(77616);
        Log.d(TAG, "onResp " + baseResp.getType());
        WXEntryCallback callback = WxEntryRegister.get().getWxPayCallback();
        if (callback != null) {
            Bundle bundle = new Bundle();
            baseResp.toBundle(bundle);
            callback.onResponse(baseResp.getType(), bundle);
        }
        finish();
        ApmTrace.methodOut(77616);
    }

    public String readAppId() {
        ApmTrace.methodIn(77614);
        // The empty-string default for a missing "weixin_appid" key is what doCreate treats as the
        // signal to finish.
        String applicationid = PreferenceManager.getDefaultSharedPreferences(this)
                .getString("weixin_appid", "");
        ApmTrace.methodOut(77614);
        return applicationid;
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        ApmTrace.windowFocusChanged(this, hasFocus);
    }
}
