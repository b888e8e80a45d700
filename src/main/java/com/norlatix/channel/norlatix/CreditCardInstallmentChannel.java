/*
 * Launches a credit-card installment payment through NorlatixFactory and relays the installment
 * activity's result to the IPayAction held in mPayAction. pay stores the action and defers the
 * launch to the callback passed to IPayAction.start. handleActivityResult later reads the returned
 * intent and reports a code, message and result through the same stored action. release and
 * setPayAction clear or replace that action, and results that arrive while it is null are dropped.
 */
package com.norlatix.channel.norlatix;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.mifi.apm.trace.core.ApmTrace;
import com.norlatix.channel.CHANNEL;
import com.norlatix.channel.IPayAction;
import com.norlatix.channel.IProcessableChannel;
import com.norlatix.sdk.INorlatixAccountProvider;
import com.norlatix.sdk.NorlatixFactory;

/*
 * 信用卡分期支付频道
 */
public class CreditCardInstallmentChannel implements IProcessableChannel {
    private static final String TAG = "UPaySdk_CreditCardFQ";

    /**
     * Shared by pay, handleActivityResult, release and setPayAction; while it is null, results are
     * not delivered.
     */
    private IPayAction mPayAction;

    @Override
    public void handleActivityResult(int requestCode, int resultCode, Intent data) {
        ApmTrace.enterMethod(388);
        Log.d(TAG, "handle activity result req : " + requestCode + "; res: " + resultCode);
        // Only the installment request code is handled; other request codes report nothing.
        if (requestCode == NorlatixFactory.REQUEST_CODE_INSTALLMENT) {
            String message = "";
            String result = "";
            int code = 0;
            if (data != null) {
                // A missing code extra yields -1, which toUCashierCode turns into 1.
                code = data.getIntExtra("code", -1);
                message = data.getStringExtra("message");
                result = data.getStringExtra("result");
            } else {
                // When no intent comes back, the result is reported as code 1 with empty texts.
                code = 1;
                message = "";
                result = "";
            }
            if (null != mPayAction) {
                // Null message or result extras are replaced with fixed placeholder strings before
                // reporting.
                mPayAction.onResult(toUCashierCode(code), message == null ? "unknown msg" : message,
                        result == null ? "unknown result" : result);
            }
        }
        ApmTrace.exitMethod(388);
    }

    @Override
    public void pay(String payData, final IPayAction action, Bundle options) {
        ApmTrace.enterMethod(384);
        Log.d(TAG, "start pay, installment");
        mPayAction = action;
        mPayAction.start(fragment -> {
            ApmTrace.enterMethod(380);
            Object extra = action.getExtra();
            // The action's extra is used as the account provider only if it implements
            // INorlatixAccountProvider; otherwise null is passed.
            INorlatixAccountProvider accountProvider = (extra instanceof INorlatixAccountProvider) ? (INorlatixAccountProvider) extra : null;
            NorlatixFactory.getInstallment(fragment.getActivity(), accountProvider).pay(fragment, payData, null);
            ApmTrace.exitMethod(380);
        });
        ApmTrace.exitMethod(384);
    }

    /**
     * Passes 0 and 2 through and folds every other value into 1, so -1 and 5 both give 1.
     */
    private int toUCashierCode(int code) {
        switch (code) {
            case 0:
                return 0;
            case 2:
                return 2;
            default:
                return 1;
        }
    }

    @Override
    public CHANNEL getChannel() {
        return CHANNEL.NORLATIX_CREDIT_CARD_FQ;
    }

    @Override
    public String getResultCacheKey(String payData) {
        // The key is the payload itself, so two calls with the same payData string share a key.
        return payData;
    }

    @Override
    public void release() {
        this.mPayAction = null;
    }

    @Override
    public void setPayAction(IPayAction action) {
        this.mPayAction = action;
    }

}
