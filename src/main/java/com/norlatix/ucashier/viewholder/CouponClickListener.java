package com.norlatix.ucashier.viewholder;

/**
 * D is the item's data, handed back when its coupon button is tapped.
 */
public interface CouponClickListener<D> {

    /**
     * 当点击选择优惠券按钮时执行。
     *
     * @param couponInPayType 对应的数据。
     */
    void onCouponChosen(D couponInPayType);
}
