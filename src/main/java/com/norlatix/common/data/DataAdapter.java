package com.norlatix.common.data;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/**
 * The term grids' version of {@link BaseListAdapter}: rows are made by {@link #createItemView}
 * and filled by {@link #bindItem}.
 */
public abstract class DataAdapter extends BaseListAdapter<Object> {

    public DataAdapter(Context context) {
        super(context);
    }

    /** Same as {@link #setItems}: the term grids' name for it. */
    public void setTerms(List<?> terms) {
        setItems(terms);
    }

    @Override
    public View newView(Context context, int position, Object item, ViewGroup parent) {
        return createItemView(context, position, item, parent);
    }

    @Override
    public void bindView(View view, int position, Object item) {
        bindItem(view, position, item);
    }

    public abstract View createItemView(Context context, int index, Object item, ViewGroup rootView);

    public abstract void bindItem(View itemView, int index, Object item);
}
