package com.norlatix.counter.model;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * An order as the counter takes it: price, pay types with the preselected one, coupons.
 */
public class CounterOrder implements Serializable {
    public long mPrice;

    public ArrayList<PayType> mPayTypes;

    public PayType mPreSelectedPayType;

    public Coupon mPreSelectedCoupon;

    public ArrayList<Coupon> mCouponTypes;

    public String mAnnouncement;

    public String mFaqUrl;

    public String mTradeId;

    public String mTitle;
}
