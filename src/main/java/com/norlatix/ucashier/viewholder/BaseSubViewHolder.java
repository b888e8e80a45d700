/*
 * Wraps a SelectableViewHolder row so RecyclerView can use it: the row's view becomes the holder's
 * itemView, and each call is forwarded to the row, which keeps its own enabled and checked state.
 */
package com.norlatix.ucashier.viewholder;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

/**
 * A list holder around a row view that binds itself ({@link SelectableViewHolder}).
 */
public class BaseSubViewHolder<T> extends RecyclerView.ViewHolder {
    private final SelectableViewHolder<T> mSub;

    public BaseSubViewHolder(@NonNull SelectableViewHolder<T> sub) {
        super(sub.getView());
        mSub = sub;
    }

    public void bindData(T data, ItemChosenListener<T> listener) {
        // The position is passed before bind so the row knows it while binding; RecyclerView gives
        // NO_POSITION when the holder is not tied to a data position.
        mSub.bindPosition(getAdapterPosition());
        mSub.bind(data, listener);
    }

    public void setItemEnabled(boolean enabled) {
        mSub.setEnabled(enabled);
    }

    public void setSelected(boolean selected) {
        mSub.setCheck(selected);
    }
}
