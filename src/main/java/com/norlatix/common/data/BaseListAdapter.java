package com.norlatix.common.data;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * A list adapter over a list of items. A row is made by {@link #newView} (whose default asks
 * {@link #createView}, the name the counter uses) when there is no view to reuse, and filled by
 * {@link #bindView}.
 */
public class BaseListAdapter<T> extends BaseAdapter {
    private final Context mContext;
    private final List<T> mItems = new ArrayList<>();

    public BaseListAdapter(Context context) {
        mContext = context;
    }

    /** Replaces the items (none for null) and redraws the rows. */
    public void setItems(List<? extends T> items) {
        mItems.clear();
        if (items != null) {
            mItems.addAll(items);
        }
        notifyDataSetChanged();
    }

    /** Same as {@link #setItems}. */
    public void setData(List<? extends T> items) {
        setItems(items);
    }

    @Override
    public int getCount() {
        return mItems.size();
    }

    @Override
    public T getItem(int position) {
        return mItems.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        T item = getItem(position);
        View view = convertView != null ? convertView : newView(mContext, position, item, parent);
        bindView(view, position, item);
        return view;
    }

    public View newView(Context context, int position, T item, ViewGroup parent) {
        return createView(context, position, item, parent);
    }

    public View createView(Context context, int position, T item, ViewGroup parent) {
        throw new IllegalStateException(getClass().getName() + " makes no rows: override newView or createView");
    }

    public void bindView(View view, int position, T item) {
    }
}
