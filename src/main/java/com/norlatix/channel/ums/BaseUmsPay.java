/*
 * Base for UMS payment channels: subclasses provide the UMS type, an availability check and a
 * toast text. Once IPayAction.start hands over a fragment, pay builds a UnifyPayRequest from them
 * and sends it through UnifyPayPlugin. The pending action is kept in a static weak reference, so
 * callback activities can report through returnResult without holding an instance. release and
 * setPayAction clear or replace that shared reference.
 */
package com.norlatix.channel.ums;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import com.chinaums.pppay.unify.UnifyPayPlugin;
import com.chinaums.pppay.unify.UnifyPayRequest;
import com.norlatix.channel.IChannel;
import com.norlatix.channel.IPayAction;
import com.norlatix.channel.IQuery;
import com.norlatix.sdk.common.utils.Utils;

import java.lang.ref.WeakReference;

/*
 * UMS 支付基类
 */
public abstract class BaseUmsPay implements IChannel, IQuery {
    private static final String TAG = "UPaySdk_BaseumsPay";
    /**
     * Static, so one pending action is shared by all subclasses and a newer pay or setPayAction
     * replaces it; once the weakly held action is collected, returnResult does nothing.
     */
    private static WeakReference<IPayAction> sPayAction;

    protected abstract String getUmsType();

    protected abstract boolean isAvailable(Context context);

    protected abstract String getToastMessage(Context context);

    /**
     * Entry point for callback pages; does nothing when no action is registered or it has been
     * collected.
     */
    public static void returnResult(int code, String msg, String result) {
        if (null != sPayAction && sPayAction.get() != null) {
            sPayAction.get().onResult(code, msg, result);
        }
    }

    @Override
    public void pay(String payData, final IPayAction action, Bundle options) {
        final UnifyPayRequest payReq = new UnifyPayRequest();
        payReq.payChannel = getUmsType();
        payReq.payData = payData;
        // Stored before start, so a result arriving from the UMS flow finds the action.
        sPayAction = new WeakReference<IPayAction>(action);

        final BaseUmsPay pay = this;
        action.start(fragment -> {
            // Checked at launch against the fragment's activity; when unavailable, only a toast is
            // shown and no result is reported.
            if (pay.isAvailable(fragment.getActivity())) {
                UnifyPayPlugin umsPay = UnifyPayPlugin.getInstance(fragment.getActivity());
                umsPay.sendPayRequest(payReq);
            } else {
                Log.d(TAG, "channel not support for " + pay.getChannel());
                Utils.showToast(fragment.getActivity(),
                        pay.getToastMessage(fragment.getActivity()));
            }
        });
    }

    @Override
    public void release() {
        if (null != sPayAction) {
            // Clears the referent and then drops the reference, so no stale WeakReference is left
            // behind.
            sPayAction.clear();
            sPayAction = null;
        }
    }

    @Override
    public String getResultCacheKey(String payData) {
        return payData;
    }

    @Override
    public void setPayAction(IPayAction action) {
        sPayAction = new WeakReference<IPayAction>(action);
    }
}
