/*
 * Lets a view holder accept a CheckedChangeListener, which receives item position and state.
 */
package com.norlatix.ucashier.viewholder;

public interface CheckableViewHolder {

    /**
     * 设置当选中的状态改变时回调函数。
     *
     * @param checkedChangeListener 状态改变时回调函数。
     */
    void setCheckedChangeListener(CheckedChangeListener checkedChangeListener);
}
