/*
 * Shared base for the two UnionPay channels. pay stores the IPayAction and hands the trade data to
 * the subclass's doPay, which ends up launching UnionPayActivity from the action's fragment. When
 * that activity returns, handleActivityResult maps its pay_result extra to a code (0 success, 2
 * cancel, 1 otherwise) and reports it through setResult. mPayAction is the only shared state.
 * Before pay or setPayAction, or after release, every helper that needs it silently does nothing.
 */
package com.norlatix.channel.union;

import android.app.Fragment;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.norlatix.channel.Function;
import com.norlatix.channel.IPayAction;
import com.norlatix.channel.IProcessableChannel;
import com.norlatix.channel.PayCallback;

public abstract class BaseUnionChannel implements IProcessableChannel {
    private static final String TAG = "UPaySdk_UnionPay";
    private static final int REQUEST_CODE_UNIONPAY = 1000;

    private static final String PAY_STATE_SUCCESS = "success";
    private static final String PAY_STATE_CANCEL = "cancel";

    /**
     * Set by pay or setPayAction and cleared by release. Each helper copies it to a local before
     * the null check, so the check and the call use the same value.
     */
    private IPayAction mPayAction;

    @Override
    public void handleActivityResult(int requestCode, int resultCode, Intent data) {
        // Starts as failure (1) and is refined from the extras. For example, pay_result "SUCCESS"
        // gives 0 because the match ignores case. "cancel" gives 2 with "user cancel". Any other
        // value, or none, keeps 1 with "pay exception".
        int processCode = 1;
        String errorMsg = "success";
        String resultData = "";

        if (data != null && data.getExtras() != null) {
            try {

                Bundle extras = data.getExtras();
                String payResult = extras.getString(UnionPayConstants.KEY_UPPAY_EXTRAS_PAY_RESULT);
                // A missing result_data becomes "" rather than null.
                resultData = extras.getString(UnionPayConstants.KEY_UPPAY_EXTRAS_RESULT_DATA, "");

                if (BaseUnionChannel.PAY_STATE_SUCCESS.equalsIgnoreCase(payResult)) {
                    processCode = 0;
                } else if (BaseUnionChannel.PAY_STATE_CANCEL.equalsIgnoreCase(payResult)) {
                    errorMsg = "user cancel";
                    processCode = 2;
                } else {
                    errorMsg = "pay exception";
                }
            } catch (Exception e) {
                // If reading the extras throws, the code keeps whatever value it had reached and
                // the message is forced to "pay exception".
                setResult(processCode, "pay exception", resultData);
                return;
            } catch (Throwable e) {
                setResult(processCode, "", resultData);
                throw e;
            }
            setResult(processCode, errorMsg, resultData);
        } else {
            // No returned intent, or one without extras, is reported as failure with an empty
            // result.
            setResult(1, "pay result is null", "");
        }
    }

    @Override
    public void pay(String tradeData, IPayAction action, Bundle prepareData) {
        mPayAction = action;
        // The action is stored before doPay so that its start calls can reach it.
        doPay(tradeData);
    }

    protected abstract void doPay(String tradeData);

    protected void setResult(int code, String msg, String result) {
        PayCallback action = mPayAction;
        if (action == null) {
            Log.d(TAG, "setResult but action is null");
            return;
        }
        action.onResult(code, msg, result);
    }

    protected void start(Function<Fragment> func) {
        IPayAction action = mPayAction;
        if (action == null) {
            return;
        }
        action.start(func);
    }

    /**
     * Both subclasses launch through this one path. The lambda runs when the action supplies a
     * fragment, and Android then delivers the activity's result to that fragment under
     * REQUEST_CODE_UNIONPAY.
     */
    final void startUnionPayActivity(String tradeInfo, String seType, int type) {
        IPayAction action = mPayAction;
        if (action == null) {
            Log.d(TAG, "start union pay but action is null");
            return;
        }

        action.start((Fragment fragment) -> {
            Intent intent = new Intent(fragment.getActivity(), UnionPayActivity.class);
            intent.putExtra(UnionPayConstants.KEY_UPPAY_EXTRAS_ORDER_INFO, tradeInfo);
            intent.putExtra(UnionPayConstants.KEY_UPPAY_EXTRAS_SETYPE, seType);
            intent.putExtra(UnionPayConstants.KEY_UPPAY_EXTRAS_TYPE, type);
            fragment.startActivityForResult(intent, REQUEST_CODE_UNIONPAY);
        });
    }

    @Override
    public void release() {
        mPayAction = null;
    }

    @Override
    public String getResultCacheKey(String tradeData) {
        // The trade data string itself serves as the cache key.
        return tradeData;
    }

    @Override
    public void setPayAction(IPayAction action) {
        mPayAction = action;
    }
}
