/*
 * Supplies the Alipay mini-program variant of the UMS payment flow in BaseUmsPay: its channel id,
 * UMS type string, an installed-app check against the Alipay package, and the toast text shown
 * when that app is missing.
 */
package com.norlatix.channel.ums;

import android.content.Context;

import com.mifi.apm.trace.core.ApmTrace;
import com.norlatix.channel.CHANNEL;
import com.norlatix.sdk.common.utils.Utils;

/*
 * 支付宝小程序支付频道
 */
public class AlipayMiniPro extends BaseUmsPay {

    private static final String ALIPAY_PACKAGE = "com.eg.android.AlipayGphone";

    @Override
    protected String getToastMessage(Context context) {
        ApmTrace.enterMethod(21433);
        String x = context.getString(R.string.ucashier_ums_alipay_not_exist_toast);
        ApmTrace.exitMethod(21433);
        return x;
    }

    @Override
    protected boolean isAvailable(Context context) {
        ApmTrace.enterMethod(21432);
        // Availability means only that the package is installed; the base pay checks it before
        // sending the UMS request.
        boolean appExist = Utils.isAppExist(context, ALIPAY_PACKAGE);
        ApmTrace.exitMethod(21432);
        return appExist;
    }

    @Override
    public CHANNEL getChannel() {
        return CHANNEL.UMS_ALIPAY_MINIPRO;
    }

    @Override
    protected String getUmsType() {
        return "04";
    }
}
