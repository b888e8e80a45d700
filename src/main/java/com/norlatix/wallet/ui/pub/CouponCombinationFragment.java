/*
 * Shows a closable page that lists the coupons of a combination passed as the "couponList"
 * argument, one text row per coupon. doInflateView finds the list container first, and
 * doActivityCreated then fills it, so the rows are added only after the view exists.
 */
package com.norlatix.wallet.ui.pub;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norlatix.common.ui.pub.BasePaymentFragment;
import com.norlatix.common.utils.AmountUtils;
import com.norlatix.counter.R;
import com.norlatix.counter.model.Coupon;

import java.util.List;

/**
 * Lists the coupons of a combination ("couponList"), each with its discount.
 */
public class CouponCombinationFragment extends BasePaymentFragment {
    private LinearLayout mCouponList;

    @Override
    public View doInflateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.norlatix_coupon_combination, container, false);
        mCouponList = root.findViewById(R.id.coupon_list);
        // The close button finishes the page with no other action.
        root.findViewById(R.id.close).setOnClickListener(v -> finish());
        return root;
    }

    @Override
    public void doActivityCreated(Bundle savedInstanceState) {
        super.doActivityCreated(savedInstanceState);
        // The argument is cast without a check to a list of Coupon; a missing "couponList" leaves
        // the list empty.
        List<Coupon> coupons = (List<Coupon>) getArguments().getSerializable("couponList");
        if (coupons == null) {
            return;
        }
        for (Coupon coupon : coupons) {
            TextView row = new TextView(getActivity());
            // Each row reads title, two spaces, a minus sign, then the discount as AmountUtils
            // renders it, e.g. title "A" and a rendered "5" give "A  -5".
            row.setText(coupon.getTitle() + "  -" + AmountUtils.formatAmount(coupon.getDiscount()));
            mCouponList.addView(row);
        }
    }
}
