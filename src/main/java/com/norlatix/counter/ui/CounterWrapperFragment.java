/*
 * Everything the page shows and pays comes from its arguments. The serializable "order" is read
 * once when the view is inflated, while "processId" and "installmentTerm" are read at payment
 * time. The next button starts confirmPay, which posts the order's pay type, the term, the
 * preselected coupon's id, and the agreement id kept in the session's storage under the process
 * id. mProcessing links confirmPay to back handling: while a payment is in flight, both a second
 * tap and back are ignored.
 */
package com.norlatix.counter.ui;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.norlatix.common.http.ApiFactory;
import com.norlatix.common.http.BaseResponse;
import com.norlatix.common.http.RequestCallback;
import com.norlatix.common.rx.Observables;
import com.norlatix.common.ui.pub.BasePaymentFragment;
import com.norlatix.common.utils.AmountUtils;
import com.norlatix.common.utils.Logger;
import com.norlatix.counter.R;
import com.norlatix.counter.data.PayResults;
import com.norlatix.counter.model.Coupon;
import com.norlatix.counter.model.CounterOrder;
import com.norlatix.counter.model.PayType;
import com.norlatix.wallet.api.WalletApi;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

/**
 * The counter of an installment chosen on the installment list: shows the order's title, the
 * amount less its coupon and the one pay type it is handed (card and term), and pays them with
 * the process's agreements. Paid, it ends with RESULT_OK ("code" 0, "message", "result"); a
 * refusal is shown and the page stays; back ends with RESULT_CANCELED and "code" 2.
 */
public class CounterWrapperFragment extends BasePaymentFragment {
    private static final String TAG = "counter_Wrapper";

    interface CounterPayApi {
        @POST(WalletApi.apiTradePay)
        @FormUrlEncoded
        Call<PayAnswer> pay(@Field("processId") String processId, @Field("payType") String payType,
                @Field("term") int term, @Field("couponId") String couponId,
                @Field("agreementId") String agreementId);
    }

    private CounterOrder mOrder;
    private boolean mProcessing;

    @Override
    public View doInflateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.norlatix_counter_wrapper, container, false);
        // The order and its preselected pay type must be present, because both are dereferenced
        // without checks.
        mOrder = (CounterOrder) getArguments().getSerializable("order");
        Coupon coupon = mOrder.mPreSelectedCoupon;
        // The price less the coupon's discount, floored at 0, with a negative discount counted as
        // 0. A price of 1000 with a discount of 300 gives 700; a discount of 1500 gives 0; a
        // discount of -50 leaves 1000.
        long amount = coupon == null ? mOrder.mPrice
                : Math.max(0, mOrder.mPrice - Math.max(coupon.getDiscount(), 0));
        PayType payType = mOrder.mPreSelectedPayType;
        ((TextView) view.findViewById(R.id.title)).setText(mOrder.mTitle);
        ((TextView) view.findViewById(R.id.amount)).setText(AmountUtils.format(amount));
        ((TextView) view.findViewById(R.id.pay_type_description))
                .setText(payType.getTitle() + " " + payType.getDescription());
        view.findViewById(R.id.btn_next).setOnClickListener(v -> confirmPay());
        return view;
    }

    private void confirmPay() {
        if (mProcessing) {
            return;
        }
        mProcessing = true;
        // Progress id 0 is shown here and hidden in both callbacks.
        handleProgress(0, true);
        String processId = getArguments().getString("processId");
        Coupon coupon = mOrder.mPreSelectedCoupon;
        // A missing installmentTerm argument is sent as 0, the Bundle default.
        Observables.subscribe(ApiFactory.create(CounterPayApi.class).pay(processId,
                        mOrder.mPreSelectedPayType.mPayType, getArguments().getInt("installmentTerm"),
                        coupon != null ? coupon.getCouponId() : null,
                        getSession().getStorage().getString(processId, "agreementId")),
                new RequestCallback<PayAnswer>(getContext()) {
                    @Override
                    protected void handleSuccess(PayAnswer answer) {
                        mProcessing = false;
                        handleProgress(0, false);
                        Bundle result = PayResults.build(0, "success");
                        result.putString("result", answer.mResult);
                        // The result bundle carries code 0, "success" and the server's result
                        // string.
                        setResult(Activity.RESULT_OK, result);
                        finish();
                    }

                    @Override
                    protected void handleError(int code, String message, Throwable e) {
                        // After an error the flag is cleared so the button can pay again, and the
                        // page stays open.
                        super.handleError(code, message, e);
                        mProcessing = false;
                        handleProgress(0, false);
                        // Qualified so that the fragment's own handleError shows the error, not
                        // this callback's handleError.
                        CounterWrapperFragment.this.handleError(code, message, e);
                    }
                });
    }

    @Override
    public void doBackPressed() {
        // Back does nothing during a payment, so the page cannot close before the answer arrives.
        if (!mProcessing) {
            Logger.debug(TAG, "pressed back, finish with cancel");
            setResult(Activity.RESULT_CANCELED, PayResults.build(2, "canceled"));
            finish();
        }
    }

    /**
     * The server's answer to the payment.
     */
    static class PayAnswer extends BaseResponse {
        String mResult;

        @Override
        protected void doParse(JSONObject json) {
            mResult = json.optString("result");
        }
    }
}
