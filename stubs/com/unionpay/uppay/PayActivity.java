/*
 * Stands in for the UnionPay SDK's pay screen: it answers the payment of the trade number it was
 * given with "pay_result" = "cancel" (nothing paid), or "success" when a test has called
 * UPPayAssistEx.answerPaid(true); "result_data" repeats the trade number.
 */
package com.unionpay.uppay;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.unionpay.UPPayAssistEx;

public class PayActivity extends Activity {
    public static final String EXTRA_TN = "tn";
    public static final String EXTRA_MODE = "mode";
    public static final String EXTRA_SE_TYPE = "seType";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String tn = getIntent().getStringExtra(EXTRA_TN);
        String payResult = TextUtils.isEmpty(tn) ? "fail" : UPPayAssistEx.isAnswerPaid() ? "success" : "cancel";
        Intent data = new Intent()
                .putExtra("pay_result", payResult)
                .putExtra("result_data", tn == null ? "" : tn);
        setResult(RESULT_OK, data);
        finish();
    }
}
