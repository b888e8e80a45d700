/*
 * Shows a pay-type row whose extra content is a grid of installment terms. The constructor
 * inflates the stubbed area and attaches a TermAdapter to the grid. bind fills the row header and
 * hands the item's term list to that adapter, and a grid tap is routed to a caller-supplied
 * OnTermClickListener. Each method wraps its body in ApmTrace.begin/end with one number, and every
 * early return ends the trace first so the pairs stay matched.
 */
package com.norlatix.counter.ui.third;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.AdapterView;
import android.widget.GridView;

import androidx.annotation.NonNull;

import com.mifi.apm.trace.core.ApmTrace;
import com.norlatix.common.data.DataAdapter;
import com.norlatix.counter.R;
import com.norlatix.installment.component.TermItem;
import com.norlatix.counter.data.PayItemTextFormatter;
import com.norlatix.counter.data.TermPayType;
import com.norlatix.counter.model.PayItem;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

public class TermGroupViewHolder extends CheckableViewHolder {

    /**
     * Grid of term cells, looked up only after the stub below has been inflated.
     */
    private GridView termGrid;
    private ViewStub termStub;
    private TermAdapter termAdapter;

    public TermGroupViewHolder(@NonNull View itemView, String selectedPayTypeId) {
        super(itemView);
        ApmTrace.begin(11077);
        termStub = itemView.findViewById(R.id.term_stub);
        // Making a ViewStub visible inflates its layout in place, so the grid lookup comes after
        // this step.
        termStub.setVisibility(View.VISIBLE);

        termGrid = itemView.findViewById(R.id.term_grid);
        // The adapter keeps this selected id for the holder's lifetime, and nothing in this class
        // changes it afterwards.
        termAdapter = new TermAdapter(itemView.getContext(), selectedPayTypeId);
        termGrid.setAdapter(termAdapter);
        ApmTrace.end(11077);
    }

    private static class TermAdapter extends DataAdapter {

        private String selectedPayTypeId;

        private TermAdapter(Context context, String selectedPayTypeId) {
            super(context);
            this.selectedPayTypeId = selectedPayTypeId;
        }

        @Override
        public View createItemView(Context context, int index, Object item, ViewGroup rootView) {
            ApmTrace.begin(11068);
            // The adapter's data must hold PayItem objects, or this cast throws.
            View itemView = createTermView(context, index, (PayItem) item, rootView);
            ApmTrace.end(11068);
            return itemView;
        }

        public View createTermView(Context context, int index, PayItem payItem, ViewGroup rootView) {
            ApmTrace.begin(11064);
            // Inflated without attaching to the grid, because the grid adds the returned view
            // itself.
            View itemView = LayoutInflater.from(context).inflate(R.layout.norlatix_counter_pay_type_mifi_term, rootView, false);
            ApmTrace.end(11064);
            return itemView;
        }

        @Override
        public void bindItem(View itemView, int index, Object item) {
            ApmTrace.begin(11066);
            bindTerm(itemView, index, (PayItem) item);
            ApmTrace.end(11066);
        }

        public void bindTerm(View itemView, int index, PayItem payItem) {
            ApmTrace.begin(11065);
            // The cast holds only if the term layout's root view is a TermItem.
            TermItem termItem = (TermItem) itemView;
            // TextUtils.equals treats two nulls as equal, so a term with no id is checked when the
            // selected id is also null.
            termItem.setChecked(TextUtils.equals(payItem.mPayTypeId, selectedPayTypeId));
            // Title, summary and corner tips are read from mTermPayType, so every term item needs
            // a non-null mTermPayType.
            TermItem.ItemData viewData = new TermItem.ItemData();
            viewData.payType = payItem.mPayType;
            viewData.title = payItem.mTermPayType.mTitle;
            viewData.summary = payItem.mTermPayType.mSummary;
            viewData.cornerTips = payItem.mTermPayType.mCornerTips;
            termItem.bind(viewData);
            ApmTrace.end(11065);
        }
    }

    @Override
    public void bind(PayItem item, int index) {
        ApmTrace.begin(11086);
        // Items that are not term groups leave the holder showing whatever it was last bound to.
        if (!item.isTermGroup()) {
            ApmTrace.end(11086);
            return;
        }
        loadIcon(item.mLogoUrl);
        // Term groups get an empty value in the card-scheme slot.
        loadCardSchemeIcon("");
        bindText(PayItemTextFormatter.format(itemView.getContext(), item),
                item.mContentHint, item.mPayTip);

        // The cast assumes a term-group item is a TermPayType, and any other class throws here.
        TermPayType termPayType = (TermPayType) item;
        // Replaces the grid's data with this item's terms, while the check marks still compare
        // against the id fixed at construction.
        termAdapter.setTerms(termPayType.mTerms);
        ApmTrace.end(11086);
    }

    public void setOnTermClickListener(OnTermClickListener listener) {
        ApmTrace.begin(11081);
        // A null listener leaves any earlier grid click listener in place rather than clearing it.
        if (listener == null) {
            ApmTrace.end(11081);
            return;
        }
        termGrid.setOnItemClickListener((parent, view, position, id) -> onTermItemClick(listener, parent, view, position, id));
        ApmTrace.end(11081);
    }

    public void setTermGridVisible(boolean visible) {
        ApmTrace.begin(11088);
        // GONE also removes the grid's space from the layout, unlike INVISIBLE.
        termGrid.setVisibility(visible ? View.VISIBLE : View.GONE);
        ApmTrace.end(11088);
    }

    @SensorsDataInstrumented
    private void onTermItemClick(OnTermClickListener listener, AdapterView<?> parent, View view, int position, long id) {
        ApmTrace.begin(11089);
        // A negative position, or one above getCount(), skips the listener but is still reported
        // to tracking.
        if (position < 0 || position > termAdapter.getCount()) {
            SensorsDataAutoTrackHelper.trackListView(parent, view, position);
            ApmTrace.end(11089);
            return;
        }
        PayItem payItem = (PayItem) termAdapter.getItem(position);
        listener.onTermClick(payItem);
        SensorsDataAutoTrackHelper.trackListView(parent, view, position);
        ApmTrace.end(11089);
    }

    /**
     * Receives the PayItem behind a tapped grid cell.
     */
    public interface OnTermClickListener {
        void onTermClick(PayItem term);
    }
}
