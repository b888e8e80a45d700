/*
 * Selectable view holder that also accepts a CouponClickListener, typed to the same data D as its
 * bound items.
 */
package com.norlatix.ucashier.viewholder;

public interface CouponViewHolder<D> extends SelectableViewHolder<D> {

    /**
     * 设置选中选择优惠券按钮时回调函数。
     *
     * @param chooseCouponClickedListener 选中选择优惠券按钮时回调函数。
     */
    void setChooseCouponClickedListener(CouponClickListener<D> chooseCouponClickedListener);
}
