/*
 * Stands in for the UMS unified pay SDK (com.chinaums.pppay.unify.UnifyPayPlugin). The real one
 * hands the order to the Alipay or WeChat mini program, whose answer comes back to the app: Alipay
 * opens the app's callback activity with errCode/errStr, WeChat its WXEntryActivity. Here nothing
 * is paid: the Alipay mini program answers errCode 1000 (cancelled) unless a test calls
 * answerPaid(true) (then 0000); the WeChat mini program answers through WeChat's entry activity
 * with errCode -2 (cancelled), or 0 when a test made it paid.
 */
package com.chinaums.pppay.unify;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

public class UnifyPayPlugin {
    public static final String CHANNEL_WEIXIN_MINIPRO = "01";
    public static final String CHANNEL_ALIPAY_MINIPRO = "04";

    /** The merchant's activity the Alipay mini program answers to, as the app declares it. */
    public static final String ALIPAY_CALLBACK_ACTIVITY = "com.norlatix.channel.ums.AlipayMiniProgramCallbackActivity";
    /** WeChat answers to the entry activity of the app's package. */
    public static final String WEIXIN_ENTRY_ACTIVITY = ".wxapi.WXEntryActivity";

    private static volatile boolean sAnswerPaid;

    private final Context mContext;

    private UnifyPayPlugin(Context context) {
        mContext = context.getApplicationContext();
    }

    public static UnifyPayPlugin getInstance(Context context) {
        return new UnifyPayPlugin(context);
    }

    /** Test hook: whether the mini programs report the payment as made. */
    public static void answerPaid(boolean paid) {
        sAnswerPaid = paid;
    }

    /** The WeChat app id the plugin was set up with; none here. */
    public String c() {
        return null;
    }

    public void sendPayRequest(UnifyPayRequest request) {
        if (CHANNEL_ALIPAY_MINIPRO.equals(request.payChannel)) {
            String errCode = request.payData == null ? "1001" : sAnswerPaid ? "0000" : "1000";
            Uri answer = new Uri.Builder().scheme("ums").authority("alipay")
                    .appendQueryParameter("errCode", errCode)
                    .appendQueryParameter("errStr", sAnswerPaid ? "success" : "cancel")
                    .build();
            Intent intent = new Intent(Intent.ACTION_VIEW, answer)
                    .setClassName(mContext, ALIPAY_CALLBACK_ACTIVITY)
                    .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            mContext.startActivity(intent);
        } else if (CHANNEL_WEIXIN_MINIPRO.equals(request.payChannel)) {
            WeixinAnswer.send(mContext, mContext.getPackageName() + WEIXIN_ENTRY_ACTIVITY,
                    sAnswerPaid ? 0 : -2, sAnswerPaid ? "success" : "cancel");
        }
    }
}
