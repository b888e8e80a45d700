/*
 * Part of the UMS stand-in: WeChat's answer to a mini-program launch, sent to the app's WeChat entry
 * activity through the WeChat open SDK's own message channel, as WeChat does.
 */
package com.chinaums.pppay.unify;

import android.content.Context;
import android.os.Bundle;

import com.tencent.mm.opensdk.channel.MMessageActV2;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;

final class WeixinAnswer {
    private WeixinAnswer() {
    }

    static void send(Context context, String entryClass, int errCode, String errStr) {
        WXLaunchMiniProgram.Resp resp = new WXLaunchMiniProgram.Resp();
        resp.errCode = errCode;
        resp.errStr = errStr;
        Bundle bundle = new Bundle();
        resp.toBundle(bundle);
        // the mark the open SDK's handleIntent looks for on WeChat's messages
        bundle.putString("wx_token_key", "com.tencent.mm.openapi.token");
        MMessageActV2.Args args = new MMessageActV2.Args();
        args.targetPkgName = context.getPackageName();
        args.targetClassName = entryClass;
        args.bundle = bundle;
        MMessageActV2.send(context, args);
    }
}
