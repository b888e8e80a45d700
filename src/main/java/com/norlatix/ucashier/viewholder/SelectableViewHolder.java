package com.norlatix.ucashier.viewholder;

import android.view.View;

/**
 * 可被选中列表的ViewHolder。
 *
 * @param <D> 要绑定至ViewHolder中的对应数据。
 */
public interface SelectableViewHolder<D> {

    /**
     * 将数据绑定至ViewHolder中。
     *
     * @param data            要绑定在ViewHolder上的数据。
     * @param itemChosenCallback 当选中当前ViewHolder时回调函数。
     */
    void bind(D data, ItemChosenListener<D> itemChosenCallback);

    /**
     * 绑定对应数据在列表中位置。
     *
     * @param position 要绑定的位置。
     */
    void bindPosition(int position);

    /**
     * 设置当前ViewHolder对应View是否可用。
     *
     * @param isEnabled 当前ViewHolder是否可用
     */
    void setEnabled(boolean isEnabled);

    /**
     * 检查当前View可用状态。
     *
     * @return true表示View可用，false表示View不可用。
     */
    boolean isEnabled();

    /**
     * 设置当前ViewHolder所在View是否被选中。
     *
     * @param checked 是否选中，true表示选中，false表示没被选中。
     */
    void setCheck(boolean checked);

    /**
     * 获取对应视图。
     */
    View getView();
}
