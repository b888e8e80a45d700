/*
 * Launches the wallet counter through NorlatixFactory and relays the counter's result to the
 * stored IPayAction. The options bundle decides between native and H5 mode and whether to skip the
 * result page. pay saves the action and runs the launch inside the callback given to
 * IPayAction.start. handleActivityResult responds only to REQUEST_CODE_COUNTER and reports through
 * the saved action; after release nulls it, results are dropped.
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
 * 小米钱包支付频道
 */
public class NorlatixChannel implements IProcessableChannel {
    private static final String TAG = "UPaySdk_NorlatixChannel";

    /**
     * Options key: when true, the H5 counter is used instead of the native one.
     */
    private static final String KEY_USE_NORLATIX_H5 = "useNorlatixH5";

    /**
     * Options key: when true, the SDK is asked to skip its success page through the skipSuccess
     * extra.
     */
    private static final String KEY_SKIP_NORLATIX_RESULT_PAGE = "skipNorlatixResultPage";

    private IPayAction mPayAction;

    @Override
    public void handleActivityResult(int requestCode, int resultCode, Intent data) {
        ApmTrace.enterMethod(397);
        Log.d(TAG, "handle activity result req : " + requestCode + "; res: " + resultCode);

        String msg = "";
        String result = "";
        // The default of 1 stays when the request code differs or no intent comes back.
        int code = 1;

        // 即使 resultCode 不是 RESULT_OK，也读取返回数据
        if (requestCode == NorlatixFactory.REQUEST_CODE_COUNTER) {
            // Both branches read the same three extras, so resultCode only appears in the log; a
            // missing code extra gives -1, which is reported as 1.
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
            // Unlike the installment channel, null message or result extras are passed on as null.
            mPayAction.onResult(toUCashierCode(code), msg, result);
        }
        ApmTrace.exitMethod(397);
    }

    @Override
    public void pay(String payData, final IPayAction action, final Bundle options) {
        ApmTrace.enterMethod(395);
        Log.d(TAG, "start pay norlatix-wallet");
        mPayAction = action;
        mPayAction.start(fragment -> {
            ApmTrace.enterMethod(393);
            Object extra = action.getExtra();
            INorlatixAccountProvider accountProvider = (extra instanceof INorlatixAccountProvider) ? (INorlatixAccountProvider) extra : null;
            // Native unless options exist and set the H5 key to true; null options give native
            // mode with the result page shown.
            boolean isNative = !(null != options && options.getBoolean(KEY_USE_NORLATIX_H5, false));
            boolean skipResultPage = null != options && options.getBoolean(KEY_SKIP_NORLATIX_RESULT_PAGE, false);

            Bundle extras = new Bundle();
            // skipResultPage is forwarded under the SDK's own key name.
            extras.putBoolean("skipSuccess", skipResultPage);

            // The three-argument factory call carries the mode; for example, options
            // {useNorlatixH5=true, skipNorlatixResultPage=true} give isNative false and
            // skipSuccess true.
            NorlatixFactory.get(fragment.getActivity(), accountProvider, isNative).pay(fragment, payData, extras);
            Log.d(TAG, "open norlatix-wallet counter");
            ApmTrace.exitMethod(393);
        });
        ApmTrace.exitMethod(395);
    }

    /**
     * Keeps 0 and 2 and maps anything else to 1, so a missing code (-1) reports 1.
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
        return CHANNEL.NORLATIX;
    }

    @Override
    public String getResultCacheKey(String payData) {
        return payData;
    }

    @Override
    public void release() {
        // Clears the action so later activity results are not delivered.
        this.mPayAction = null;
    }

    @Override
    public void setPayAction(IPayAction action) {
        this.mPayAction = action;
    }
}
