/*
 * Shows a list of wallet pay-type items in a RecyclerView and chooses each row's component through
 * ViewHolderFactory. setItems swaps the whole list and refreshes every row. Binding marks the row
 * at selectedPosition as selected when that row is enabled, and it wires clicks to
 * handleItemClick, which refreshes the rows and reports the item and its position to the listener.
 */
package com.norlatix.ucashier.viewholder;

import android.content.Context;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.norlatix.common.utils.LogUtils;
import com.norlatix.ucashier.data.WalletPayTypeItem;
import com.norlatix.ucashier.ui.ChooseWalletPayTypeFragment;

import java.util.List;

public class WalletPayTypeListAdapter extends RecyclerView.Adapter<BaseSubViewHolder<WalletPayTypeItem>> {
    private static final String TAG = "UCashier_WalletPTListAdapter";

    private final ChooseWalletPayTypeFragment.OnPayTypeSelectedListener listener;
    private final ViewHolderFactory viewHolderFactory;
    private List<WalletPayTypeItem> items;
    private int selectedPosition = 0;
    public WalletPayTypeListAdapter(Context context, ChooseWalletPayTypeFragment.OnPayTypeSelectedListener listener) {
        this.listener = listener;
        this.viewHolderFactory = new ViewHolderFactory(context);
    }

    /**
     * Returns null for any position outside the list, including when no list has been set, so
     * callers need not check bounds.
     */
    private WalletPayTypeItem getItem(int position) {
        int itemCount = getItemCount();
        if (position < 0 || position >= itemCount) {
            return null;
        }
        return items.get(position);
    }

    public void setItems(List<WalletPayTypeItem> items) {
        this.items = items;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty.
        if(items==null||items.isEmpty())
            return 0;
        return this.items.size();
    }

    @Override
    public int getItemViewType(int position) {
        WalletPayTypeItem item = getItem(position);
        // The -1 goes on to the factory, which builds the bind-card component for it.
        if (item == null) {
            return -1;
        }
        return this.viewHolderFactory.getViewType(item);
    }

    @NonNull
    @Override
    public BaseSubViewHolder<WalletPayTypeItem> onCreateViewHolder(@NonNull ViewGroup parent,
                                                                                   int viewType) {
        return this.viewHolderFactory.createViewHolder(parent, viewType);
    }

    /**
     * Only stores the index. Rows show it the next time they are bound, so callers must trigger a
     * refresh.
     */
    public void setSelectedPosition(int position) {
        this.selectedPosition = position;
    }

    @Override
    public void onBindViewHolder(@NonNull BaseSubViewHolder<WalletPayTypeItem> holder, int position) {
        WalletPayTypeItem data = getItem(position);
        if (data == null) {
            return;
        }
        boolean isEnable = data.isEnabled();
        holder.setItemEnabled(isEnable);
        holder.bindData(data, item -> handleItemClick(holder, item));
        // Disabled rows are not given a selected state here.
        if (isEnable) {
            holder.setSelected(position == this.selectedPosition);
        }
    }

    /**
     * Handles a click on a pay type item and notifies the listener.
     */
    private void handleItemClick(BaseSubViewHolder holder, WalletPayTypeItem data) {
        // getAdapterPosition returns -1 when the holder has no current position, and the range
        // check rejects that value.
        int position = holder.getAdapterPosition();
        LogUtils.d(TAG,"view holder at adapter pos " + position + ", selected pos: "
                + selectedPosition);
        if (position < 0 || position > getItemCount()) {
            return;
        }
        // selectedPosition is not changed here. Rows are rebound before the listener runs, and the
        // highlight moves only if setSelectedPosition is called.
        notifyDataSetChanged();

        if(listener!=null) {
            listener.onPayTypeSelected(data, position);
        }
    }
}
