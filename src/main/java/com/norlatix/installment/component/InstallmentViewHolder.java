/*
 * Binds one installment pay type into a list row: a logo, a card scheme icon, a title, activity
 * labels and a radio. When the row is checked it also shows a single-choice grid of terms. A
 * checked row restores the pay type's stored term position. Tapping a term writes the new position
 * back into the pay type and re-reads the total, the reduce label and the coupon indexes from the
 * selected term. The coupon list and arrow drawable stay in the holder between bind calls, and the
 * shared mark click listener reads them. The owner sets the coupon and term listeners, and either
 * may be null.
 */
package com.norlatix.installment.component;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.norlatix.common.data.BaseListAdapter;
import com.norlatix.common.data.ImageLoader;
import com.norlatix.common.listener.OnViewClickListener;
import com.norlatix.common.log.Logger;
import com.norlatix.installment.R;
import com.norlatix.installment.model.InstallmentPayType;
import com.norlatix.installment.model.InstallmentTerm;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;

import java.util.ArrayList;

public class InstallmentViewHolder extends RecyclerView.ViewHolder {
    private static final String TAG = "installment_ItemVH";
    private final ImageView iconView;
    private final TextView titleView;
    private final TextView markView;
    private final TextView symbolView;
    private final TextView summaryView;
    private final ImageView radioView;
    private final GridView termGrid;
    private final TermAdapter termAdapter;
    private final ImageView cardSchemeIconView;
    private CouponClickListener couponListener;
    /**
     * The list is cleared and refilled in place, never replaced, and this same instance is handed
     * to the coupon listener. A listener that keeps it will therefore see later rebinds.
     */
    private ArrayList<Integer> selectedCoupons = new ArrayList<>();
    private TermSelectListener selectListener;
    /**
     * Set by bindSelectedCoupons during bind. bindReduceCoupons relies on it already being set
     * when a term tap makes more than one coupon clickable.
     */
    private Drawable arrowDrawable;

    public InstallmentViewHolder(@NonNull View itemView) {
        super(itemView);
        iconView = itemView.findViewById(R.id.icon);
        titleView = itemView.findViewById(R.id.title);
        markView = itemView.findViewById(R.id.mark);
        symbolView = itemView.findViewById(R.id.symbol);
        summaryView = itemView.findViewById(R.id.summary);
        radioView = itemView.findViewById(R.id.radio);
        termGrid = itemView.findViewById(R.id.term_grid);
        cardSchemeIconView = itemView.findViewById(R.id.iv_card_scheme_icon);
        // One adapter per holder, reused on every bind. Single choice mode lets the grid mark
        // exactly one term cell checked through its Checkable interface.
        termAdapter = new TermAdapter(itemView.getContext());
        termGrid.setAdapter(termAdapter);
        termGrid.setChoiceMode(GridView.CHOICE_MODE_SINGLE);
    }

    /**
     * A missing selected term counts as an empty description and hides the mark. After a term tap
     * this replaces the text that bindLabels put in the mark.
     */
    private void bindReduceLabel(InstallmentPayType payType) {
        InstallmentTerm selSelInfo = payType.getSelectedTermInfo();
        String reduceDesc = (selSelInfo == null) ? "" : selSelInfo.mReduceDesc;
        if (TextUtils.isEmpty(reduceDesc)) {
            markView.setVisibility(View.GONE);
        } else {
            Logger.log(TAG, "has label");
            markView.setVisibility(View.VISIBLE);
            markView.setText(reduceDesc);
        }
    }

    /**
     * When there is no selected term, the previous coupon indexes are kept, but the mark's arrow
     * and click state are still refreshed.
     */
    private void bindReduceCoupons(InstallmentPayType payType) {
        if (payType == null) {
            return;
        }

        InstallmentTerm selSelInfo = payType.getSelectedTermInfo();
        if (selSelInfo != null) {
            selectedCoupons.clear();
            selectedCoupons.addAll(selSelInfo.mReduceCouponList);
        }
        refreshCouponClick();
    }

    /**
     * The summary view is shared with bindTotalDesc, so whichever runs last decides its text. bind
     * calls this first and bindRadio may then overwrite it.
     */
    private void bindMaxInstallNum(InstallmentPayType payType) {
        if (payType == null) {
            return;
        }

        String maxInstallNumDesc = payType.mMaxInstallNumDesc;
        if (TextUtils.isEmpty(maxInstallNumDesc)) {
            summaryView.setVisibility(View.GONE);
        } else {
            Logger.log(TAG, "has summary label");
            summaryView.setVisibility(View.VISIBLE);
            summaryView.setText(maxInstallNumDesc);
        }
    }

    /**
     * Unlike bindReduceLabel, this reads the selected term without a null check, so it expects the
     * pay type to have a selected term.
     */
    private void bindTotalDesc(InstallmentPayType payType) {
        InstallmentTerm selSelInfo = payType.getSelectedTermInfo();
        if (TextUtils.isEmpty(selSelInfo.mTotalDesc)) {
            summaryView.setVisibility(View.GONE);
        } else {
            summaryView.setVisibility(View.VISIBLE);
            summaryView.setText(selSelInfo.mTotalDesc);
        }
    }

    /**
     * More than one coupon index, for example [0, 2], puts the arrow at the mark's end and makes
     * it open the coupon listener. Zero or one index, such as [1], clears both.
     */
    private void refreshCouponClick() {
        if (selectedCoupons.size() > 1) {
            markView.setCompoundDrawables(null, null, arrowDrawable, null);
            markView.setOnClickListener(couponClickAction);
        } else {
            markView.setCompoundDrawables(null, null, null, null);
            markView.setOnClickListener(null);
        }
    }

    /**
     * A single listener instance is reattached by each refresh. It reads selectedCoupons at click
     * time, so it reports the list from the latest bind or term tap.
     */
    private OnViewClickListener couponClickAction = new OnViewClickListener() {
        @Override
        protected void onViewClick(View view) {
            super.onViewClick(view);
            Logger.log(TAG, "click----" + selectedCoupons.toString());
            if (couponListener != null) {
                couponListener.onCouponClick(selectedCoupons);
            }
        }
    };

    private void bindSelectedCoupons(InstallmentPayType payType) {
        if (payType == null) {
            return;
        }
        // setCompoundDrawables draws nothing unless the drawable has bounds, so the bounds are set
        // here to its minimum size.
        Drawable enabledDrawable = itemView.getContext().getResources().getDrawable(R.drawable.norlatix_arrow_down);
        arrowDrawable = enabledDrawable;
        arrowDrawable.setBounds(0, 0, enabledDrawable.getMinimumWidth(), enabledDrawable.getMinimumHeight());
        selectedCoupons.clear();
        // On bind the indexes come from the pay type's own list. A later term tap takes them from
        // the tapped term's coupon list instead.
        selectedCoupons.addAll(payType.mSelTerReCopIndexList);
        refreshCouponClick();
    }

    /**
     * The order matters. bindLabels fills the symbol and mark first. bindSelectedCoupons then sets
     * the arrow drawable that later refreshes need. bindRadio runs last so a checked row's total
     * description overrides the max-installment summary.
     */
    public void bind(InstallmentPayType payType, boolean isItemChecked) {
        if (TextUtils.isEmpty(payType.mLogoUrl)) {
            Logger.log(TAG, "logo url is empty");
            iconView.setVisibility(View.GONE);
        } else {
            iconView.setVisibility(View.VISIBLE);
            // The default icon shows until the logo loads; the card scheme icon has no
            // placeholder.
            ImageLoader.with(itemView.getContext()).load(payType.mLogoUrl)
                    .placeholder(R.drawable.norlatix_default_icon)
                    .into(iconView);
        }

        // load card scheme icon
        if (TextUtils.isEmpty(payType.mCardSchemeIcon)) {
            cardSchemeIconView.setVisibility(View.GONE);
        } else {
            cardSchemeIconView.setVisibility(View.VISIBLE);
            ImageLoader.with(itemView.getContext()).load(payType.mCardSchemeIcon).into(cardSchemeIconView);
        }

        titleView.setText(payType.mTitle);
        bindLabels(payType);
        bindMaxInstallNum(payType);
        bindSelectedCoupons(payType);

        bindRadio(payType, isItemChecked);

        // Both branches set alpha because a recycled holder may still carry 0.3 from an earlier
        // unavailable pay type. bindRadio has already hidden the radio and grid for that case.
        if (!payType.mAvailable) {
            Logger.log(TAG, "pay type is not available");
            iconView.setAlpha(0.3f);

            cardSchemeIconView.setAlpha(0.3f);

            titleView.setAlpha(0.3f);

            markView.setAlpha(0.3f);

            symbolView.setAlpha(0.3f);
        } else {
            iconView.setAlpha(1.0f);

            cardSchemeIconView.setAlpha(1.0f);

            titleView.setAlpha(1.0f);

            markView.setAlpha(1.0f);

            symbolView.setAlpha(1.0f);
        }
    }

    private void bindRadio(InstallmentPayType payType, boolean isItemChecked) {
        // For an unavailable pay type the summary keeps whatever bindMaxInstallNum set before this
        // call.
        if (!payType.mAvailable) {
            radioView.setVisibility(View.GONE);
            termGrid.setVisibility(View.GONE);
            return;
        }

        radioView.setVisibility(View.VISIBLE);
        radioView.setSelected(isItemChecked);
        if (isItemChecked) {
            termGrid.setVisibility(View.VISIBLE);
            summaryView.setVisibility(View.VISIBLE);
            termAdapter.setData(payType.mTerms);
            // The grid's checked cell comes from the pay type's stored position, so a rebound row
            // shows the term picked earlier.
            int lastSelectedPos = payType.getSelectedPos();
            termGrid.setItemChecked(lastSelectedPos, true);
            Logger.log(TAG, "updateRadioStatus " + isItemChecked);
            // This fires on every bind of a checked row, not only on taps, so the listener is told
            // the current term each time the row is rebound.
            notifyTermSelected(payType, termAdapter.getItem(lastSelectedPos));
            bindTotalDesc(payType);
            // The click listener is replaced on each checked bind and captures this payType, so
            // taps always update the pay type shown now.
            termGrid.setOnItemClickListener(((parent, view, position, id) -> {
                Logger.log(TAG, "term grid click, position: " + position + ", count: " + termAdapter.getCount());
                // A rejected position is still reported to the analytics helper but changes no
                // state.
                if (position < 0 || position > termAdapter.getCount()) {
                    SensorsDataAutoTrackHelper.trackListView(parent, view, position);
                    return;
                }
                termGrid.setSelection(position);
                // The position is stored first because the three binds below all read the selected
                // term back from the pay type.
                payType.setSelectedPos(position);
                bindTotalDesc(payType);
                bindReduceLabel(payType);
                bindReduceCoupons(payType);
                notifyTermSelected(payType, termAdapter.getItem(position));
                SensorsDataAutoTrackHelper.trackListView(parent, view, position);
            }));
        } else {
            // Unchecked rows hide the grid and restore the max-installment summary in place of a
            // term total.
            termGrid.setVisibility(View.GONE);
            bindMaxInstallNum(payType);
        }
    }

    /**
     * The symbol shows the pay type's interest-allowance activity text and the mark shows its
     * selected-term activity text. Each is hidden when empty.
     */
    private void bindLabels(InstallmentPayType payType) {
        if (payType == null) {
            return;
        }

        String interestAllowActInfo = payType.mInterestAllowActInfo;
        String feeDesc = payType.mSelTerReActInfo;
        if (TextUtils.isEmpty(interestAllowActInfo)) {
            symbolView.setVisibility(View.GONE);
        } else {
            Logger.log(TAG, "has symbol label");
            symbolView.setVisibility(View.VISIBLE);
            symbolView.setText(interestAllowActInfo);
        }

        if (TextUtils.isEmpty(feeDesc)) {
            markView.setVisibility(View.GONE);
        } else {
            Logger.log(TAG, "has mask label");
            markView.setVisibility(View.VISIBLE);
            markView.setText(feeDesc);
        }
    }

    public void setCouponListener(CouponClickListener listener) {
        this.couponListener = listener;
    }

    public void setSelectListener(TermSelectListener listener) {
        this.selectListener = listener;
    }

    private void notifyTermSelected(InstallmentPayType payType, InstallmentTerm term) {
        if (selectListener != null) {
            selectListener.onTermSelected(payType, term);
        }
    }

    public interface CouponClickListener {
        void onCouponClick(ArrayList<Integer> coupons);
    }

    public interface TermSelectListener {
        void onTermSelected(InstallmentPayType payType, InstallmentTerm term);
    }

    /**
     * Inflates a term cell for each grid position. bindView casts the view to TermItem, so the
     * term item layout's root must be a TermItem.
     */
    private static class TermAdapter extends BaseListAdapter<InstallmentTerm> {
        private TermAdapter(Context context) {
            super(context);
        }

        @Override
        public View newView(Context context, int position, InstallmentTerm item, ViewGroup parent) {
            return LayoutInflater.from(context)
                    .inflate(R.layout.norlatix_installment_term_item, parent, false);
        }

        @Override
        public void bindView(View convertView, int position, InstallmentTerm item) {
            ((TermItem) convertView).bindTerm(item);
        }
    }
}
