/*
 * Feeds a RecyclerView of pay types that starts folded. setPayTypes builds the shown rows from the
 * full list: while folded it keeps at most five real rows plus a synthetic more row, and it moves
 * any spill-over into overflowPayTypes. A tap on the more row calls toggleMore. expandList and
 * collapseList then edit payTypes in place and send narrow notify calls instead of rebuilding the
 * list. Selection is a row index repainted through payload binds, and callers hear of selection,
 * add-card taps, binds and folding through OnPayTypeActionListener.
 */
package com.norlatix.counter.viewholder;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.mifi.apm.trace.core.ApmTrace;
import com.norlatix.common.listener.SafeClickListener;
import com.norlatix.common.utils.LogUtils;
import com.norlatix.counter.R;
import com.norlatix.counter.data.PayTypeListHelper;
import com.norlatix.counter.model.PayItem;
import com.norlatix.counter.model.TermInfo;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class CounterPayTypeListAdapter extends RecyclerView.Adapter {

    private static final String TAG = "counter_PTListAdapter";

    /**
     * Row kinds chosen by getItemViewType, and TYPE_TERM and TYPE_ADD_CARD share one holder class.
     */
    private static final int TYPE_NORMAL = 1;
    private static final int TYPE_ADD_CARD = 2;
    private static final int TYPE_UNAVAILABLE = 3;
    private static final int TYPE_TERM = 4;
    private static final int TYPE_MORE = 5;

    /**
     * Row limit while folded, and the default-card slot at index 4 is MAX_VISIBLE_COUNT - 1.
     */
    private static final int MAX_VISIBLE_COUNT = 5;

    /**
     * Payload values for notifyItemChanged that repaint only the selection mark, and bindPartial
     * reads them.
     */
    private static final int PAYLOAD_SELECTED = 1;
    private static final int PAYLOAD_UNSELECTED = 2;

    /**
     * mPayType of the synthetic row, which getItemViewType maps to TYPE_MORE.
     */
    private static final String PAY_TYPE_MORE = "PAY_TYPE_MORE";

    /**
     * Rows shown, including the more row. It is null, or the very list passed in, when setPayTypes
     * receives a null or empty list.
     */
    private List<PayItem> payTypes;
    /**
     * Listed items past the folded threshold, refilled by each non-empty setPayTypes call and
     * inserted as a block by expandList.
     */
    private final List<PayItem> overflowPayTypes;
    private List<TermInfo> termInfos;
    private final LayoutInflater inflater;
    private OnPayTypeActionListener listener;

    /**
     * Index into payTypes of the selected row, or -1 when nothing is selected.
     */
    private int selectedPosition = -1;
    /**
     * Starts true and is flipped only by expandList and collapseList.
     */
    private boolean collapsed;
    /**
     * Enables the default-card slot logic in building, folding and unfolding.
     */
    private boolean hasOverflow;

    public CounterPayTypeListAdapter(Context context) {
        ApmTrace.begin(11355);
        overflowPayTypes = new ArrayList<>();
        inflater = LayoutInflater.from(context);
        collapsed = true;
        ApmTrace.end(11355);
    }

    public int setPayTypes(List<PayItem> payTypes, String selectedPayTypeFlag) {
        ApmTrace.begin(11356);
        // Must run before buildVisiblePayTypes, which reads hasOverflow to decide whether to hold
        // a slot for the default card.
        hasOverflow = hasEnoughVisibleItems(payTypes);
        this.payTypes = buildVisiblePayTypes(payTypes);
        // The index is taken from the built rows, so a folded-away item selects no row.
        selectedPosition = indexOfPayTypeId(this.payTypes, selectedPayTypeFlag);
        notifyDataSetChanged();
        ApmTrace.end(11356);
        return selectedPosition;
    }

    public void setTermInfos(List<TermInfo> termInfos) {
        this.termInfos = termInfos;
    }

    public void setListener(OnPayTypeActionListener listener) {
        this.listener = listener;
    }

    /**
     * True only when the list has at least MAX_VISIBLE_COUNT items and at least that many are
     * isLimited(). For example, 6 items with 4 limited give false, and 6 items with 5 limited give
     * true.
     */
    private boolean hasEnoughVisibleItems(List<PayItem> list) {
        ApmTrace.begin(11358);
        if (list == null || list.isEmpty()) {
            ApmTrace.end(11358);
            return false;
        }
        int count = 0;
        // A shorter list cannot reach the count, so the loop is skipped.
        if (list.size() < MAX_VISIBLE_COUNT) {
            ApmTrace.end(11358);
            return false;
        }
        for (PayItem item : list) {
            if (!item.isLimited()) {
                continue;
            }
            count++;
            if (count >= MAX_VISIBLE_COUNT) {
                ApmTrace.end(11358);
                return true;
            }
        }
        ApmTrace.end(11358);
        return false;
    }

    /**
     * Returns the first row whose mPayTypeId equals payTypeFlag. A null flag matches the first row
     * with a null id.
     */
    private int indexOfPayTypeId(List<PayItem> list, String payTypeFlag) {
        ApmTrace.begin(11368);
        if (list == null || list.isEmpty()) {
            ApmTrace.end(11368);
            return -1;
        }
        for (int i = 0, size = list.size(); i < size; i++) {
            PayItem payItem = list.get(i);
            if (TextUtils.equals(payItem.mPayTypeId, payTypeFlag)) {
                ApmTrace.end(11368);
                return i;
            }
        }
        ApmTrace.end(11368);
        return -1;
    }

    private List<PayItem> buildVisiblePayTypes(List<PayItem> list) {
        ApmTrace.begin(11365);
        // Null or empty input is returned as is, so payTypes can become null.
        if (list == null || list.isEmpty()) {
            ApmTrace.end(11365);
            return list;
        }
        List<PayItem> result = new ArrayList<>();
        overflowPayTypes.clear();
        PayItem defaultPayType = findDefaultPayType(list);
        // With overflow and a default card, one folded slot is held back for the default, so only
        // 4 items go in first. For example, 7 listed items with the default at index 6 give rows
        // 0-3, the default, then the more row, and items 4-6 go to overflow.
        int threshold = hasOverflow && defaultPayType != null ? MAX_VISIBLE_COUNT - 1 : MAX_VISIBLE_COUNT;
        for (int i = 0; i < list.size(); i++) {
            PayItem payItem = list.get(i);
            if (!payItem.isListed()) {
                continue;
            }
            // Only listed items take up slots below the threshold.
            if (result.size() < threshold) {
                result.add(payItem);
                // A default already among the first rows needs no slot kept for it.
                if (payItem == defaultPayType) {
                    threshold = MAX_VISIBLE_COUNT;
                }
            } else {
                // Items past the threshold go to overflow even when unfolded, so folding and
                // unfolding always have the full spill-over list.
                overflowPayTypes.add(payItem);
                if (!collapsed) {
                    result.add(payItem);
                }
            }
        }
        // A default that is not already shown was spilled into overflow, so here it becomes the
        // last real row and sits in both lists while folded.
        if (collapsed && hasOverflow && defaultPayType != null && !result.contains(defaultPayType)) {
            result.add(defaultPayType);
        }
        // The more row appears whenever something spilled, folded or not. Setting mAvailable to
        // true keeps getItemViewType from classing it as unavailable.
        if (overflowPayTypes.size() > 0) {
            PayItem more = new PayItem();
            more.mPayType = PAY_TYPE_MORE;
            more.mAvailable = true;
            result.add(more);
        }
        ApmTrace.end(11365);
        return result;
    }

    /**
     * Among listed add-new-card items, returns the first whose mPayTypeFlag is "1", else the first
     * such item, else null.
     */
    private PayItem findDefaultPayType(List<PayItem> list) {
        ApmTrace.begin(11361);
        if (list == null || list.isEmpty()) {
            ApmTrace.end(11361);
            return null;
        }
        PayItem defaultPayType = null;
        for (PayItem item : list) {
            if (!item.isListed()) {
                continue;
            }
            if (!item.isAddNewCard()) {
                continue;
            }
            if (TextUtils.equals("1", item.mPayTypeFlag)) {
                ApmTrace.end(11361);
                return item;
            }
            if (defaultPayType == null) {
                defaultPayType = item;
            }
            //第一张添加卡选项
        }
        ApmTrace.end(11361);
        return defaultPayType;
    }

    @Override
    public int getItemCount() {
        ApmTrace.begin(11395);
        if (payTypes == null) {
            ApmTrace.end(11395);
            return 0;
        }
        int count = payTypes.size();
        ApmTrace.end(11395);
        return count;
    }

    public PayItem getPayType(int position) {
        ApmTrace.begin(11370);
        // Returns null for any index outside the rows, including NO_POSITION (-1) from
        // getBindingAdapterPosition.
        if (payTypes == null || position < 0 || position >= payTypes.size()) {
            ApmTrace.end(11370);
            return null;
        }
        PayItem payItem = payTypes.get(position);
        ApmTrace.end(11370);
        return payItem;
    }

    @Override
    public int getItemViewType(int position) {
        ApmTrace.begin(11372);
        PayItem payItem = getPayType(position);
        if (payItem == null) {
            ApmTrace.end(11372);
            // -1 matches no TYPE_* case, so createPayTypeViewHolder falls through to a
            // CheckableViewHolder.
            return -1;
        }
        // The checks run in this order, so an unavailable item is always TYPE_UNAVAILABLE, and an
        // add-new-card item flagged "1" is TYPE_ADD_CARD rather than TYPE_TERM.
        if (!payItem.mAvailable) {
            ApmTrace.end(11372);
            return TYPE_UNAVAILABLE;
        }
        if (payItem.isAddNewCard()) {
            ApmTrace.end(11372);
            return TYPE_ADD_CARD;
        }
        if (TextUtils.equals("1", payItem.mPayTypeFlag)) {
            ApmTrace.end(11372);
            return TYPE_TERM;
        }
        if (TextUtils.equals(payItem.mPayType, PAY_TYPE_MORE)) {
            ApmTrace.end(11372);
            return TYPE_MORE;
        }
        ApmTrace.end(11372);
        return TYPE_NORMAL;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position, @NonNull List payloads) {
        ApmTrace.begin(11396);
        bindPartial((BaseViewHolder) holder, position, payloads);
        ApmTrace.end(11396);
    }

    public void bindPartial(@NonNull BaseViewHolder holder, int position, @NonNull List<Object> payloads) {
        ApmTrace.begin(11386);
        // Payloads come from selectPosition's notifyItemChanged. With none, the row is fully
        // rebound.
        if (payloads.isEmpty()) {
            bindViewHolder(holder, position);
        } else {
            // Only the first payload is read, and it must be an Integer, or the unboxing cast
            // throws ClassCastException.
            int payload = (int) payloads.get(0);
            if (payload == PAYLOAD_SELECTED) {
                holder.setSelected(true);
            } else if (payload == PAYLOAD_UNSELECTED) {
                holder.setSelected(false);
            }
        }
        ApmTrace.end(11386);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        ApmTrace.begin(11397);
        bindViewHolder((BaseViewHolder) holder, position);
        ApmTrace.end(11397);
    }

    public void bindViewHolder(@NonNull BaseViewHolder holder, int position) {
        ApmTrace.begin(11383);
        // The live position replaces the argument. NO_POSITION (-1) makes getPayType return null,
        // so nothing is bound.
        position = holder.getBindingAdapterPosition();
        PayItem payItem = getPayType(position);
        if (payItem == null) {
            ApmTrace.end(11383);
            return;
        }
        int viewType = getItemViewType(position);
        // Only TYPE_NORMAL rows are cleared here, and other row types keep their current selection
        // state.
        if (position == selectedPosition) {
            holder.setSelected(true);
        } else if (viewType == TYPE_NORMAL) {
            holder.setSelected(false);
        }

        List<?> termList = PayTypeListHelper.buildTermList(holder.itemView.getContext(), payItem, termInfos);
        // Terms show only when the list has two or more entries and canShowTerms allows them.
        boolean showTerms = termList != null && termList.size() > 1 &&
                PayTypeListHelper.canShowTerms(payItem, termInfos == null ? 0 : termInfos.size());

        holder.setTermsVisible(showTerms);
        holder.setActionListener((item, pos) -> notifyPayTypeBound(item, pos));
        // position was reassigned above, so the listener needs this effectively final copy, and
        // both it and viewType are frozen at bind time.
        int finalPosition = position;
        holder.itemView.setOnClickListener(new SafeClickListener() {
            @Override
            protected void onSafeClick(View v) {
                ApmTrace.begin(11127);
                // TYPE_TERM and TYPE_UNAVAILABLE rows do nothing on tap.
                if (viewType == TYPE_NORMAL) {
                    selectPosition(holder, finalPosition);
                    if (listener != null) {
                        listener.onPayTypeSelected(payItem, finalPosition);
                    }
                } else if (viewType == TYPE_ADD_CARD) {
                    selectPosition(holder, finalPosition);
                    notifyPayTypeClicked(payItem);
                } else if (viewType == TYPE_MORE) {
                    // The cast holds because createPayTypeViewHolder builds a MoreViewHolder for
                    // TYPE_MORE.
                    toggleMore((MoreViewHolder) holder);
                }
                ApmTrace.end(11127);
            }
        });
        holder.bind(payItem, finalPosition);
        ApmTrace.end(11383);
    }

    private void selectPosition(BaseViewHolder holder, int position) {
        ApmTrace.begin(11388);
        // Tapping the already selected row fires no payload and no callback change here.
        if (selectedPosition == position) {
            ApmTrace.end(11388);
            return;
        }
        // The old row is repainted by a PAYLOAD_UNSELECTED partial bind and the tapped holder is
        // marked directly, so neither row is fully rebound.
        notifyItemChanged(selectedPosition, PAYLOAD_UNSELECTED);
        selectedPosition = position;
        holder.setSelected(true);
        ApmTrace.end(11388);
    }

    private void notifyPayTypeBound(PayItem payItem, int position) {
        ApmTrace.begin(11399);
        if (listener != null) {
            listener.onPayTypeBound(payItem, position);
        }
        ApmTrace.end(11399);
    }

    private void notifyPayTypeClicked(PayItem payItem) {
        ApmTrace.begin(11389);
        if (listener != null) {
            listener.onPayTypeClicked(payItem);
        }
        ApmTrace.end(11389);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        ApmTrace.begin(11398);
        BaseViewHolder holder = createPayTypeViewHolder(parent, viewType);
        ApmTrace.end(11398);
        return holder;
    }

    @NonNull
    public BaseViewHolder createPayTypeViewHolder(@NonNull ViewGroup parent, int viewType) {
        ApmTrace.begin(11377);
        // Inflated for every type, although the more row uses its own layout and leaves this view
        // unused.
        View itemView = inflater.inflate(R.layout.norlatix_counter_pay_type_list_item, parent, false);
        switch (viewType) {
            case TYPE_MORE: {
                View moreItemView = inflater.inflate(R.layout.norlatix_counter_pay_type_list_more_item, parent, false);
                MoreViewHolder holder = new MoreViewHolder(moreItemView);
                ApmTrace.end(11377);
                return holder;
            }
            case TYPE_TERM:
            case TYPE_ADD_CARD: {
                AddNewCardViewHolder holder = new AddNewCardViewHolder(itemView);
                ApmTrace.end(11377);
                return holder;
            }
            case TYPE_UNAVAILABLE: {
                UnavailableViewHolder holder = new UnavailableViewHolder(itemView);
                ApmTrace.end(11377);
                return holder;
            }
        }
        // TYPE_NORMAL and the -1 type end here.
        CheckableViewHolder holder = new CheckableViewHolder(itemView);
        ApmTrace.end(11377);
        return holder;
    }

    /**
     * Either call can return without flipping collapsed, for example with no overflow to expand.
     */
    public void toggleMore(MoreViewHolder holder) {
        ApmTrace.begin(11392);
        if (collapsed) {
            expandList();
        } else {
            collapseList();
        }
        // Reads collapsed after the call, so the arrow and the listener get the state actually
        // reached, not the one requested.
        holder.setExpanded(!collapsed);
        if (listener != null) {
            listener.onToggleMore(collapsed);
        }
        ApmTrace.end(11392);
    }

    private void collapseList() {
        ApmTrace.begin(11394);
        if (collapsed) {
            //已折叠
            ApmTrace.end(11394);
            return;
        }
        // Five or fewer rows need no trimming, and collapsed stays false.
        if (payTypes.size() <= MAX_VISIBLE_COUNT) {
            ApmTrace.end(11394);
            return;
        }
        collapsed = true;
        int lastViewType = getItemViewType(payTypes.size() - 1);
        boolean hasMore = lastViewType == TYPE_MORE;
        PayItem defaultPayType = findDefaultPayType(payTypes);
        int n = 0;
        Iterator<PayItem> it = payTypes.iterator();
        // The more row is excluded from the walk so the iterator never removes it, and rows from
        // MAX_VISIBLE_COUNT to needRemove - 1 are dropped.
        int needRemove = payTypes.size();
        if (hasMore) {
            needRemove -= 1;
        }
        while (it.hasNext() && n < needRemove) {
            it.next();
            if (n >= MAX_VISIBLE_COUNT) {
                it.remove();
            }
            n++;
        }
        // Restores the folded shape built by buildVisiblePayTypes. For example, rows 0-3, A, B, D,
        // more with default D become 0-3, A, more after trimming, and then D replaces A at index
        // 4.
        if (hasOverflow && defaultPayType != null
                && !payTypes.subList(0, MAX_VISIBLE_COUNT - 1).contains(defaultPayType)) {
            payTypes.set(MAX_VISIBLE_COUNT - 1, defaultPayType);
            notifyItemChanged(MAX_VISIBLE_COUNT - 1);
        }
        // In that example needRemove is 7, so 2 removed rows are reported from index 5.
        notifyItemRangeRemoved(MAX_VISIBLE_COUNT, needRemove - MAX_VISIBLE_COUNT);
        ApmTrace.end(11394);
    }

    private void expandList() {
        ApmTrace.begin(11393);
        if (!collapsed) {
            //已展开
            ApmTrace.end(11393);
            return;
        }
        // With nothing spilled there is nothing to insert, and collapsed stays true.
        int size = overflowPayTypes.size();
        LogUtils.d(TAG, "list size :" + size);
        if (size == 0) {
            //无需展开
            ApmTrace.end(11393);
            return;
        }
        // While folded, the default card at row 4 is also in overflowPayTypes, so it is dropped
        // first and appears only once after the insert.
        if (hasOverflow && payTypes.size() >= MAX_VISIBLE_COUNT) {
            if (payTypes.get(MAX_VISIBLE_COUNT - 1) == findDefaultPayType(payTypes)) {
                //移除第一张添加卡
                payTypes.remove(MAX_VISIBLE_COUNT - 1);
                notifyItemRemoved(MAX_VISIBLE_COUNT - 1);
            }
        }
        collapsed = false;
        int lastViewType = getItemViewType(payTypes.size() - 1);
        // Overflow goes before the more row. For example, 0-3, more becomes 0-3, A, B, D, more,
        // with the inserted range starting at 4.
        int unwrapPos = payTypes.size();
        boolean hasMore = lastViewType == TYPE_MORE;
        if (hasMore) {
            unwrapPos = unwrapPos - 1;
            payTypes.addAll(unwrapPos, overflowPayTypes);
        } else {
            payTypes.addAll(overflowPayTypes);
        }
        notifyItemRangeInserted(unwrapPos, overflowPayTypes.size());
        ApmTrace.end(11393);
    }

    //---------------------- 下方为内部类 ----------------------

    public interface OnPayTypeActionListener {
        /**
         * Called after a normal row is tapped and selected.
         */
        void onPayTypeSelected(PayItem payItem, int position);
        /**
         * Called after an add-card row is tapped and selected.
         */
        void onPayTypeClicked(PayItem payItem);
        /**
         * Forwarded from each holder's action listener, which every full bind sets.
         */
        void onPayTypeBound(PayItem payItem, int position);

        /**
         * Receives the collapsed state reached after a toggle.
         */
        void onToggleMore(boolean collapsed);
    }
}
