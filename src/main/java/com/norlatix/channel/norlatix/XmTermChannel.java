/*
 * Launches the installment counter through the two-argument NorlatixFactory.get with no extras,
 * then relays the counter's activity result to the IPayAction saved by pay. pay stores the action
 * and performs the launch in the callback passed to IPayAction.start. handleActivityResult reads
 * code, message and result from the returned intent for REQUEST_CODE_COUNTER only. release and
 * setPayAction clear or replace the stored action.
 */
package com.norlatix.channel.norlatix;

import android.app.Activity;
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
 * 小米分期支付频道
 */
public class XmTermChannel implements IProcessableChannel {
    private static final String TAG = "UPaySdk_XmTermChannel";

    /**
     * Shared by pay, handleActivityResult, release and setPayAction; while it is null, results are
     * not delivered.
     */
    private IPayAction mPayAction;

    @Override
    public void handleActivityResult(int requestCode, int resultCode, Intent data) {
        ApmTrace.enterMethod(401);
        Log.d(TAG, "handle activity result req : " + requestCode + "; res: " + resultCode);

        String msg = "";
        String result = "";
        // Stays 1 when no intent returns or the request code is not REQUEST_CODE_COUNTER.
        int code = 1;

        if (requestCode == NorlatixFactory.REQUEST_CODE_COUNTER) {
            // Whatever resultCode is, the extras are read whenever an intent is present; a missing
            // code gives -1.
            if (resultCode == Activity.RESULT_OK && data != null) {
                code = data.getIntExtra("code", -1);
                msg = data.getStringExtra("message");
                result = data.getStringExtra("result");
            } else if (data != null) {
                code = data.getIntExtra("code", -1);
                msg = data.getStringExtra("message");
                result = data.getStringExtra("result");
            }
        }

        if (requestCode == NorlatixFactory.REQUEST_CODE_COUNTER && null != mPayAction) {
            // Message and result are passed on as read, possibly null.
            mPayAction.onResult(toUCashierCode(code), msg, result);
        }
        ApmTrace.exitMethod(401);
    }

    @Override
    public void pay(String payData, final IPayAction action, Bundle options) {
        ApmTrace.enterMethod(400);
        Log.d(TAG, "start pay xm-term");
        mPayAction = action;
        mPayAction.start(fragment -> {
            ApmTrace.enterMethod(399);
            Object extra = action.getExtra();
            // The account provider is taken from the action's extra only when it implements
            // INorlatixAccountProvider, else null.
            INorlatixAccountProvider accountProvider = (extra instanceof INorlatixAccountProvider) ? (INorlatixAccountProvider) extra : null;
            // No extras bundle is passed, unlike the wallet channel's skipSuccess flag.
            NorlatixFactory.get(fragment.getActivity(), accountProvider).pay(fragment, payData, null);
            Log.d(TAG, "open xm-term counter");
            ApmTrace.exitMethod(399);
        });
        ApmTrace.exitMethod(400);
    }

    /**
     * Keeps 0 and 2 and maps every other value to 1; for example, -1 reports 1.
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
        return CHANNEL.XIAOMI_FQ;
    }

    @Override
    public String getResultCacheKey(String payData) {
        // The payload string itself serves as the key, so equal payloads share one key.
        return payData;
    }

    @Override
    public void release() {
        // After this, handleActivityResult finds no action and reports nothing.
        this.mPayAction = null;
    }

    @Override
    public void setPayAction(IPayAction action) {
        this.mPayAction = action;
    }
}
