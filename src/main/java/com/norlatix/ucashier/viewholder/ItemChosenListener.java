package com.norlatix.ucashier.viewholder;

/**
 * Receives the chosen data itself, not its position in the list.
 */
public interface ItemChosenListener<D> {

    /**
     * 当选中当前数据时执行。
     *
     * @param data 被选中的数据。
     */
    void onItemChosen(D data);
}
