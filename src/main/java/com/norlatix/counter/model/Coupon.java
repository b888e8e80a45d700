package com.norlatix.counter.model;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * A coupon of an order: its id, the discount in cents and its position in the order's list.
 */
public class Coupon implements Serializable {
    private String mCouponId;

    private String mTitle;

    private long mDiscount;

    private int mIndex;

    public static Coupon fromJson(JSONObject json) {
        Coupon coupon = new Coupon();
        coupon.mCouponId = json.optString("couponId");
        coupon.mTitle = json.optString("title");
        coupon.mDiscount = json.optLong("discount");
        return coupon;
    }

    public String getCouponId() {
        return mCouponId;
    }

    public String getTitle() {
        return mTitle;
    }

    public long getDiscount() {
        return mDiscount;
    }

    public void setIndex(int index) {
        mIndex = index;
    }
}
