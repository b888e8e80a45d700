package com.norlatix.ucashier.viewholder;

/**
 * 当check项目时，通知监听。
 */
public interface CheckedChangeListener {

    /**
     * 当check状态改变时执行。
     *
     * @param position 对应项目的位置。
     * @param state    现状态。
     */
    void onCheckedChanged(int position, int state);
}
