/*
 * Translucent host activity that starts the UnionPay SDK payment chosen by the intent's type extra
 * and relays the SDK's result to its caller. handleCreate reads the order info, SE type and type
 * only on a fresh start. A recreated instance skips this, so the payment is not launched a second
 * time. doActivityResult copies the SDK's result code and data onto this activity and finishes, so
 * BaseUnionChannel.handleActivityResult can read the pay_result extras.
 */
package com.norlatix.channel.union;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.norlatix.common.ui.pub.TranslucentStatusActivity;
import com.unionpay.UPPayAssistEx;

public class UnionPayActivity extends TranslucentStatusActivity {
    private static final String TAG = "UPaySdk_UnionPayAc";

    /**
     * Passed as the mode argument to both SDK start calls.
     */
    private static final String MODE_PRODUCT = "00";

    public static final int PAY_TYPE_SE = 1;
    public static final int PAY_TYPE_UNION = 2;


    private void startPay(String tradeData) {
        // Finishing without setResult returns RESULT_CANCELED with no data, which
        // handleActivityResult reports as "pay result is null".
        if (TextUtils.isEmpty(tradeData)) {
            Log.d(TAG, "tradeInfo is empty, do return");
            finish();
            return;
        }
        UPPayAssistEx.startPay(this, null, null, tradeData, MODE_PRODUCT);
    }

    private void startSEPay(String tradeData, String seType) {
        // SE mode needs both the trade data and the element type.
        if (TextUtils.isEmpty(tradeData) || TextUtils.isEmpty(seType)) {
            Log.d(TAG, "tradeInfo or seType is empty, do return");
            finish();
            return;
        }
        UPPayAssistEx.startSEPay(this, null, null, tradeData, MODE_PRODUCT, seType);
    }

    @Override
    public void doActivityResult(int requestCode, int resultCode, Intent data) {
        super.doActivityResult(requestCode, resultCode, data);
        Log.d(TAG, "doActivityResult req : " + requestCode + "; res : " + resultCode);
        // Forwards the SDK's result code and intent unchanged.
        setResult(resultCode, data);
        finish();
    }

    @Override
    protected void handleCreate(Bundle savedInstanceState) {
        super.handleCreate(savedInstanceState);
        Log.d(TAG, "handle create, " + (savedInstanceState == null));

        if (savedInstanceState != null) {
            return;
        }

        Intent intent = getIntent();
        String tradeInfo = intent.getStringExtra(UnionPayConstants.KEY_UPPAY_EXTRAS_ORDER_INFO);
        String seType = intent.getStringExtra(UnionPayConstants.KEY_UPPAY_EXTRAS_SETYPE);
        int type = intent.getIntExtra(UnionPayConstants.KEY_UPPAY_EXTRAS_TYPE, 0);

        switch (type) {
            case PAY_TYPE_SE:
                startSEPay(tradeInfo, seType);
                break;
            case PAY_TYPE_UNION:
                startPay(tradeInfo);
                break;
            // A missing type reads as 0, so it lands here and simply finishes.
            default:
                finish();
                break;
        }
    }

}
