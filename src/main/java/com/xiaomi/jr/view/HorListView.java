/*
 * Shows a horizontal, scrollable list of data-bound items and reports each tap as the tapped
 * item's ItemData. The view owns one adapter, created in setupView, which holds both the list and
 * the click listener. Each bound item view carries its position as a tag, and the adapter's click
 * handler uses that tag to look up the item. A spacing decoration adds outer margins at the two
 * ends and an inner margin between items.
 */
package com.xiaomi.jr.view;

import android.content.Context;
import android.databinding.DataBindingUtil;
import android.graphics.Rect;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.xiaomi.jr.R;
import com.xiaomi.jr.adapter.HorListViewHolder;
import com.xiaomi.jr.databinding.ItemHorListBinding;
import com.xiaomi.jr.model.bean.HorListBean;
import com.xiaomi.jr.model.bean.ItemData;
import com.xiaomi.jr.util.Utils;

import java.util.List;

public class HorListView extends RecyclerView {

    private HorListAdapter adapter;

    public HorListView(Context context) {
        super(context);
        setupView(context);
    }

    public HorListView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        setupView(context);
    }

    private void setupView(Context context) {
        adapter = new HorListAdapter(context);
        setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
        addItemDecoration(new SpacingDecoration(context));
        setAdapter(adapter);
    }

    public void setItemList(List<HorListBean.ItemBean> itemList) {
        adapter.setItemList(itemList);
    }

    public void setHorListItemClickListener(ItemClickListener listener) {
        adapter.setItemClickListener(listener);
    }

    private class HorListAdapter extends Adapter implements OnClickListener {

        private LayoutInflater inflater;

        private List<HorListBean.ItemBean> items;

        private ItemClickListener listener;

        public HorListAdapter(Context context) {
            inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        public void setItemList(List<HorListBean.ItemBean> items) {
            List oldItems = this.items;
            this.items = items;
            // The new list is always stored, but the adapter is notified only when Utils.isEqual
            // reports that it differs from the old list.
            if (!Utils.isEqual(oldItems, this.items)) {
                notifyDataSetChanged();
            }
        }

        public void setItemClickListener(ItemClickListener listener) {
            this.listener = listener;
        }

        @Override
        public int getItemCount() {
            return items == null ? 0 : items.size();
        }

        public HorListViewHolder createHolder(ViewGroup parent, int viewType) {
            // Inflated without attaching, because RecyclerView adds the holder's view itself.
            ItemHorListBinding binding = (ItemHorListBinding) DataBindingUtil.inflate(inflater, R.layout.item_hor_list, parent, false);
            return new HorListViewHolder<>(binding);
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
            return createHolder(viewGroup, viewType);
        }

        public void bindHolder(HorListViewHolder holder, int position) {
            ItemHorListBinding binding = (ItemHorListBinding) holder.getBinding();
            binding.setItem(items.get(position));
            View itemView = binding.getRoot();
            // onClick reads this position back to index items; a recycled view gets a new tag each
            // time it is bound again.
            itemView.setTag(position);
            itemView.setOnClickListener(this);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
            bindHolder((HorListViewHolder) viewHolder, position);
        }

        @Override
        public void onClick(View v) {
            // The position comes from the tag set in bindHolder; with a null listener, taps do
            // nothing.
            int position = (int) v.getTag();
            if (listener != null) {
                listener.onItemClick(items.get(position).getData());
            }
        }
    }

    private class SpacingDecoration extends RecyclerView.ItemDecoration {

        private int itemMargin, leftMargin, rightMargin;

        public SpacingDecoration(Context context) {
            itemMargin = context.getResources().getDimensionPixelSize(R.dimen.common_hor_list_item_margin);
            leftMargin = context.getResources().getDimensionPixelSize(R.dimen.common_list_item_left_margin);
            rightMargin = context.getResources().getDimensionPixelSize(R.dimen.common_list_item_right_margin);
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, State state) {
            int position = parent.getChildAdapterPosition(view);
            // The first item gets leftMargin before it and itemMargin after it, the last gets
            // itemMargin before it and rightMargin after it, and every other item gets itemMargin
            // on both sides; a single item gets leftMargin and rightMargin.
            outRect.set(position == 0 ? leftMargin : itemMargin, 0, position
                    == parent.getAdapter().getItemCount() - 1 ? rightMargin : itemMargin, 0);
        }
    }

    /**
     * Callback for a tap, given the ItemData of the tapped item.
     */
    public interface ItemClickListener {

        void onItemClick(ItemData itemData);

    }

}
