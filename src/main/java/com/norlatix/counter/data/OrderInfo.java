/*
 * Reads an order's lines from JSON with opt getters, so a missing key becomes "" or 0. Each
 * couponList entry becomes a Coupon, kept in the server's order. The number of coupons decides
 * between the single and combination cases, and coupons or a discount text decide whether the
 * discount lines show.
 */
package com.norlatix.counter.data;

import android.text.TextUtils;

import com.norlatix.common.utils.AmountUtils;
import com.norlatix.counter.model.Coupon;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The order lines of the counter: the order amount and the discount of its coupons.
 */
public class OrderInfo {
    private String mOrderTitle;
    private long mOrderAmount;
    private String mDiscountTitle;
    private String mDiscountText;
    private String mCouponId;
    private final ArrayList<Coupon> mCouponList = new ArrayList<>();

    /**
     * A missing couponList gives an empty list. JSONException comes only from an element that is
     * not an object.
     */
    public static OrderInfo fromJson(JSONObject json) throws JSONException {
        OrderInfo info = new OrderInfo();
        info.mOrderTitle = json.optString("orderTitle");
        info.mOrderAmount = json.optLong("orderAmount");
        info.mDiscountTitle = json.optString("discountTitle");
        info.mDiscountText = json.optString("discountText");
        info.mCouponId = json.optString("couponId");
        JSONArray coupons = json.optJSONArray("couponList");
        // The null check sits in the loop condition, so an absent array skips the loop.
        for (int i = 0; coupons != null && i < coupons.length(); i++) {
            info.mCouponList.add(Coupon.fromJson(coupons.getJSONObject(i)));
        }
        return info;
    }

    public boolean hasCouponInfo() {
        // Either one alone is enough: no coupons but a non-empty discountText still gives true.
        return !mCouponList.isEmpty() || !TextUtils.isEmpty(mDiscountText);
    }

    public String getOrderTitle() {
        return mOrderTitle;
    }

    public String getOrderAmountText() {
        // A missing orderAmount reads as 0 and is formatted as such.
        return AmountUtils.format(mOrderAmount);
    }

    public String getDiscountTitle() {
        return mDiscountTitle;
    }

    public String getDiscountText() {
        return mDiscountText;
    }

    public boolean isCombinationCoupon() {
        // With 0 coupons, both this and isSingleCoupon are false.
        return mCouponList.size() > 1;
    }

    public boolean isSingleCoupon() {
        return mCouponList.size() == 1;
    }

    public ArrayList<Coupon> getCouponList() {
        // Returns the final field itself, so a caller's change alters this order's list.
        return mCouponList;
    }

    public String getCouponId() {
        return mCouponId;
    }

    /**
     * The discount lines are shown beside the order amount.
     */
    public boolean isShowExtra() {
        // Same test as hasCouponInfo.
        return hasCouponInfo();
    }
}
