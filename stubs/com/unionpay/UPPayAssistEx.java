/*
 * Stands in for the UnionPay payment SDK (com.unionpay.UPPayAssistEx). startPay / startSEPay open
 * the UnionPay pay screen (uppay.PayActivity, declared in the manifest as the SDK asks) for a
 * result with "pay_result" and "result_data"; it answers "cancel" (nothing paid) unless a test
 * calls answerPaid(true). getSEPayInfo answers as a device with no SE payment: an error, so the
 * SE (NFC) channel is not offered.
 */
package com.unionpay;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.unionpay.uppay.PayActivity;

public class UPPayAssistEx {
    public static final int REQUEST_CODE_PAY = 10;

    private static volatile boolean sAnswerPaid;

    private UPPayAssistEx() {
    }

    /** Test hook: whether the pay screen reports the payment as made. */
    public static void answerPaid(boolean paid) {
        sAnswerPaid = paid;
    }

    public static boolean isAnswerPaid() {
        return sAnswerPaid;
    }

    public static int startPay(Activity activity, String spId, String sysProvider, String tn, String mode) {
        return start(activity, tn, mode, null);
    }

    public static int startSEPay(Activity activity, String spId, String sysProvider, String tn, String mode,
                                 String seType) {
        return start(activity, tn, mode, seType);
    }

    private static int start(Activity activity, String tn, String mode, String seType) {
        Intent intent = new Intent(activity, PayActivity.class)
                .putExtra(PayActivity.EXTRA_TN, tn)
                .putExtra(PayActivity.EXTRA_MODE, mode)
                .putExtra(PayActivity.EXTRA_SE_TYPE, seType);
        activity.startActivityForResult(intent, REQUEST_CODE_PAY);
        return 0;
    }

    public static int getSEPayInfo(Context context, UPQuerySEPayInfoCallback callback) {
        callback.onError(null, null, "01", "SE payment not supported on this device");
        return 0;
    }
}
