package com.norlatix.counter.model;

import android.text.TextUtils;

import java.util.List;

public class CouponHelper {

    /**
     * The coupon with this id, or null when the id is empty or not in the list.
     */
    public static Coupon findCoupon(String couponId, List<Coupon> coupons) {
        if (TextUtils.isEmpty(couponId) || coupons == null) {
            return null;
        }
        for (Coupon coupon : coupons) {
            if (TextUtils.equals(coupon.getCouponId(), couponId)) {
                return coupon;
            }
        }
        return null;
    }
}
