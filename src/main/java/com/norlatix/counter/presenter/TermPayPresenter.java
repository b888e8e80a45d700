/*
 * Runs the term pay flow as a chain of callbacks: onInit starts the process, whose success stores
 * the process id and queries the order, and the order's arrival fills the page and picks a pay
 * type. confirmPay needs that chain to have finished, since it pays with mProcessId and
 * mSelectedPayType and does nothing while no pay type is chosen. A failure while starting or
 * loading closes the page with RESULT_CANCELED through FlowCallback. A failed payment only shows
 * the error and leaves the page open for another try. A successful payment closes the page with
 * RESULT_OK, unless the server answers with a retention offer instead.
 */
package com.norlatix.counter.presenter;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;

import com.norlatix.common.base.BasePresenter;
import com.norlatix.common.exception.PaymentException;
import com.norlatix.common.exception.ResponseParseException;
import com.norlatix.common.http.ApiFactory;
import com.norlatix.common.http.BaseResponse;
import com.norlatix.common.http.RequestCallback;
import com.norlatix.common.rx.Observables;
import com.norlatix.common.utils.LogUtils;
import com.norlatix.counter.data.NavigateResult;
import com.norlatix.counter.data.OrderInfo;
import com.norlatix.counter.data.PayResults;
import com.norlatix.counter.model.Coupon;
import com.norlatix.counter.model.PayItem;
import com.norlatix.counter.model.RetentionInfo;
import com.norlatix.wallet.api.ProcessInfo;
import com.norlatix.wallet.process.ProcessHelper;
import com.norlatix.wallet.ui.BottomSheetActivity;
import com.norlatix.wallet.ui.pub.CouponCombinationFragment;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;
import tracking.TrackEvent;

/**
 * The term counter: starts a TERM_PAY process for the order ("order"), shows the order the server
 * makes of it with its term pay types, and pays with the chosen term. The flow ends with the pay
 * result ("code", "message", "result"): 0 paid, or the server's error code.
 */
public class TermPayPresenter extends BasePresenter<TermPayContract.View> {
    private static final String TAG = "counter_TermPay";
    /**
     * Progress id for the payment request; confirmPay shows it and both of its callbacks hide it.
     */
    private static final int PROGRESS_PAY = 1;

    /**
     * Form-encoded POST endpoints. Both carry the process id that ProcessHelper returned, so
     * neither can be called before the process has started.
     */
    interface TermPayApi {
        @POST("api/counter/term/order")
        @FormUrlEncoded
        Call<TermOrder> queryOrder(@Field("processId") String processId, @Field("order") String order);

        @POST("api/counter/term/pay")
        @FormUrlEncoded
        Call<PayAnswer> pay(@Field("processId") String processId, @Field("payTypeId") String payTypeId,
                @Field("couponId") String couponId, @Field("retainActId") String retainActId);
    }

    private String mOrder;
    private String mProcessId;
    /**
     * The loaded order: null until queryOrder succeeds, then read by showOrder, selectPayType,
     * selectCoupon and confirmPay.
     */
    private TermOrder mTermOrder;
    private PayItem mSelectedPayType;
    /**
     * True from sending a payment until its answer or error arrives, which blocks a second payment
     * in between.
     */
    private boolean mProcessing;

    public TermPayPresenter() {
        super(TermPayContract.View.class);
    }

    @Override
    protected void onInit(Bundle savedState) {
        super.onInit(savedState);
        mOrder = getArguments().getString("order");
        // An empty or missing order stops the presenter at once, and no process is started.
        if (TextUtils.isEmpty(mOrder)) {
            throw new IllegalArgumentException("order is null");
        }
        ProcessHelper.startProcess(getSession(), "TERM_PAY", mOrder, new FlowCallback<ProcessInfo>() {
            @Override
            protected void handleSuccess(ProcessInfo processInfo) {
                // The process id must be stored before queryOrder runs, because queryOrder sends
                // it along with the order.
                mProcessId = processInfo.mProcessId;
                queryOrder();
            }
        });
    }

    private void queryOrder() {
        Observables.subscribe(ApiFactory.create(TermPayApi.class).queryOrder(mProcessId, mOrder),
                new FlowCallback<TermOrder>() {
                    @Override
                    protected void handleSuccess(TermOrder order) {
                        mTermOrder = order;
                        showOrder();
                    }
                });
    }

    private void showOrder() {
        Bundle process = new Bundle();
        process.putString("processId", mProcessId);
        process.putString("processType", "TERM_PAY");
        process.putString("order", mOrder);
        // initProcess receives the process id, type and order first, so the page has the process
        // before any order detail is shown.
        getView().initProcess(process);
        getView().updateOrderAmount(mTermOrder.mAmount);
        getView().showOrderDescription(mTermOrder.mDescription);
        getView().showOrderInfo(mTermOrder.mOrderInfo);
        getView().showFaq(mTermOrder.mFaqUrl);
        getView().showNoteInfo(mTermOrder.mNoteInfo);
        // Takes the first pay type, then lets any later one whose id equals selectedPayTypeId
        // replace it, so the last match wins. With types A, B, C and selectedPayTypeId B: A is
        // taken, B replaces it and C is skipped, giving B. With no match A stays; with no pay
        // types nothing is chosen and confirmPay stays idle.
        PayItem selected = null;
        for (PayItem payType : mTermOrder.mPayTypes) {
            if (selected == null || TextUtils.equals(payType.mPayTypeId, mTermOrder.mSelectedPayTypeId)) {
                selected = payType;
            }
        }
        if (selected != null) {
            selectPayType(selected);
        }
        getView().showTermPayDialog(mTermOrder.mTermPayDialog);
    }

    public void selectPayType(PayItem payType) {
        mSelectedPayType = payType;
        getView().showPayTypes(mTermOrder.mPayTypes, payType.mPayTypeId);
        getView().showPayType(payType);
    }

    /**
     * Shows the order's coupon in the coupon sheet.
     */
    public void selectCoupon(int requestCode, String couponId) {
        // Keeps only the order's coupons whose id equals couponId, so the sheet lists that coupon
        // and nothing else.
        ArrayList<Coupon> coupons = new ArrayList<>();
        for (Coupon coupon : mTermOrder.mOrderInfo.getCouponList()) {
            if (TextUtils.equals(coupon.getCouponId(), couponId)) {
                coupons.add(coupon);
            }
        }
        Bundle args = new Bundle();
        args.putSerializable("couponList", coupons);
        getView().startFragmentForResult(CouponCombinationFragment.class, args, requestCode, null,
                BottomSheetActivity.class);
    }

    public void confirmPay() {
        // Ignored while a payment is in flight, or before the order has supplied a pay type.
        if (mProcessing || mSelectedPayType == null) {
            return;
        }
        mProcessing = true;
        getView().handleProgress(PROGRESS_PAY, true);
        // The coupon comes from the order's info; without order info the payment is sent with no
        // coupon.
        String couponId = mTermOrder.mOrderInfo != null ? mTermOrder.mOrderInfo.getCouponId() : null;
        // retainActId is read from the session's storage under this process id at the moment of
        // paying.
        Observables.subscribe(ApiFactory.create(TermPayApi.class).pay(mProcessId, mSelectedPayType.mPayTypeId,
                        couponId, getSession().getStorage().getString(mProcessId, "retainActId")),
                new RequestCallback<PayAnswer>(getContext()) {
                    @Override
                    protected void handleSuccess(PayAnswer answer) {
                        // The flag and the progress are reset before branching, so after a
                        // retention offer the user can confirm again.
                        mProcessing = false;
                        getView().handleProgress(PROGRESS_PAY, false);
                        // A retention offer ends nothing: the page shows the offer and stays open,
                        // with no result set.
                        if (answer.mRetention != null) {
                            getView().showRetentionDialog(answer.mRetention);
                            return;
                        }
                        Bundle result = PayResults.build(0, "success");
                        result.putString("result", answer.mResult);
                        navigate(new NavigateResult(Activity.RESULT_OK, result));
                    }

                    @Override
                    protected void handleError(int code, String message, Throwable e) {
                        // Unlike FlowCallback, a payment error does not navigate; the page stays
                        // open and can pay again.
                        super.handleError(code, message, e);
                        mProcessing = false;
                        getView().handleProgress(PROGRESS_PAY, false);
                        getView().handleError(code, message, e);
                    }
                });
    }

    public boolean isProcessing() {
        return mProcessing;
    }

    /**
     * The id the flow's values are kept under in the session's storage.
     */
    public String getSessionId() {
        return mProcessId;
    }

    public void track(TrackEvent event) {
        // Tags each tracked event with the process id, which is null before the process has
        // started.
        event.put("processId", mProcessId);
    }

    /**
     * A step the counter can't go on without: its failure ends the flow with the error.
     */
    private abstract class FlowCallback<T extends BaseResponse> extends RequestCallback<T> {
        FlowCallback() {
            super(getContext());
        }

        @Override
        protected void handleError(int code, String message, Throwable e) {
            super.handleError(code, message, e);
            LogUtils.log(TAG, "term pay failed, code: " + code + ", desc: " + message, e);
            getView().handleError(code, message, e);
            navigate(new NavigateResult(Activity.RESULT_CANCELED, PayResults.build(code, message)));
        }
    }

    private void navigate(NavigateResult result) {
        // The page hears of the navigation first, then gets the result code and bundle, and is
        // finished last.
        getView().onNavigate(result);
        getView().setResult(result.getResultCode(), result.getResult());
        getView().finish();
    }

    /**
     * The counter's order: amount, description, term pay types and the lines around them.
     */
    static class TermOrder extends BaseResponse {
        long mAmount;
        String mDescription;
        String mFaqUrl;
        String mNoteInfo;
        String mTermPayDialog;
        String mSelectedPayTypeId;
        OrderInfo mOrderInfo;
        final List<PayItem> mPayTypes = new ArrayList<>();

        /**
         * Missing fields fall back to the optX defaults: amount 0, strings empty, orderInfo and
         * termPayDialog null, and payTypes an empty list. A payTypes element that is not an object
         * makes getJSONObject throw, which is rethrown as ResponseParseException.
         */
        @Override
        protected void doParse(JSONObject json) throws PaymentException {
            try {
                mAmount = json.optLong("amount");
                mDescription = json.optString("description");
                mFaqUrl = json.optString("faqUrl");
                mNoteInfo = json.optString("noteInfo");
                JSONObject dialog = json.optJSONObject("termPayDialog");
                mTermPayDialog = dialog != null ? dialog.toString() : null;
                mSelectedPayTypeId = json.optString("selectedPayTypeId");
                JSONObject orderInfo = json.optJSONObject("orderInfo");
                mOrderInfo = orderInfo != null ? OrderInfo.fromJson(orderInfo) : null;
                JSONArray payTypes = json.optJSONArray("payTypes");
                for (int i = 0; payTypes != null && i < payTypes.length(); i++) {
                    mPayTypes.add(PayItem.fromJson(payTypes.getJSONObject(i)));
                }
            } catch (JSONException e) {
                throw new ResponseParseException(e);
            }
        }
    }

    /**
     * The answer to a payment: its result, or an offer to the user (retention) before paying.
     */
    static class PayAnswer extends BaseResponse {
        String mResult;
        RetentionInfo mRetention;

        @Override
        protected void doParse(JSONObject json) {
            mResult = json.optString("result");
            // Null when the answer has no retention object or its retainActId is empty, so only a
            // real offer keeps the page open.
            mRetention = RetentionInfo.fromJson(json.optJSONObject("retention"));
        }
    }
}
