/*
 * Receives the return from the Alipay mini program through the intent's data URI and reads errCode
 * and errStr from its query. It maps them to a result code, reports through
 * BaseUmsPay.returnResult, and then finishes at once. The result reaches whichever IPayAction
 * BaseUmsPay currently holds weakly. It also forwards new intents and window focus changes to
 * tracking helpers, and builds a static table of return codes with their descriptions.
 */
package com.norlatix.channel.ums;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;

import com.mifi.apm.trace.core.ApmTrace;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.sensorsdata.analytics.android.sdk.aop.push.PushAutoTrackHelper;

import java.util.HashMap;

/*
 * 支付宝小程序支付结果返回页
 */
public class AlipayMiniProgramCallbackActivity extends Activity {

    private static final String TAG = "UPaySdk_alipay_minipro";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        ApmTrace.enterMethod(21456);
        super.onCreate(savedInstanceState);
        try {
            // An intent without a data URI throws when queried; the catch then skips reporting and
            // the activity still finishes.
            Uri uri = getIntent().getData();
            uri.toString();
            String errCode = uri.getQueryParameter("errCode");
            String errStr = uri.getQueryParameter("errStr");
            Log.d(TAG, "alipay minpro pay result: " + errCode);

            // 0000 gives 0, 1000 (user cancelled in the table below) gives 2, and any other or
            // missing code gives 1; for example, 2003 reports 1.
            int code = 1;
            if ("0000".equals(errCode)) {
                code = 0;
            } else if ("1000".equals(errCode)) {
                code = 2;
            }
            // errStr is passed as the message and may be null when the query lacks it; the result
            // is always empty.
            BaseUmsPay.returnResult(code, errStr, "");
        } catch (Exception ex) {
            ex.getStackTrace();
        }
        // Runs whether or not reporting succeeded, so the page never stays open.
        finish();
        ApmTrace.exitMethod(21456);
    }

    @SensorsDataInstrumented
    @Override
    protected void onNewIntent(Intent intent) {
        ApmTrace.enterMethod(21467);
        super.onNewIntent(intent);
        PushAutoTrackHelper.onNewIntent(this, intent);
        ApmTrace.exitMethod(21467);
    }

    /**
     * Descriptions keyed by the same errCode strings that onCreate compares.
     */
    private static final HashMap<String, String> payResultCode;
    static {
        ApmTrace.enterMethod(21461);
        payResultCode = new HashMap<String, String>();
        payResultCode.put("0000", "支付请求发送成功。商户订单是否成功支付应该以商户后台收到支付结果。");
        payResultCode.put("1000", "用户取消支付");
        payResultCode.put("1001", "参数错误");
        payResultCode.put("1002", "网络连接错误");
        payResultCode.put("1003", "支付客户端未安装");
        payResultCode.put("2001", "订单处理中，支付结果未知(有可能已经支付成功)，请通过后台接口查询订单状态");
        payResultCode.put("2002", "订单号重复");
        payResultCode.put("2003", "订单支付失败");
        payResultCode.put("9999", "其他支付错误");
        ApmTrace.exitMethod(21461);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        ApmTrace.onWindowFocusChanged(this, hasFocus);
    }
}
