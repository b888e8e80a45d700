/*
 * Binds a "more discount cards" row. It shows a localized "more" text, hides the divider and shows
 * the arrow, ignoring the item data and position.
 */
package com.norlatix.counter.ui.third;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.mifi.apm.trace.core.ApmTrace;
import com.norlatix.counter.R;
import com.norlatix.counter.model.PayItem;

public class MoreDiscountBankCardViewHolder extends BaseViewHolder {
    private TextView moreView;
    private ImageView arrowView;
    private View dividerView;

    /**
     * These views are looked up in addition to the base ones, so this row layout also needs the
     * ids more, arrow and divider.
     */
    public MoreDiscountBankCardViewHolder(@NonNull View itemView) {
        super(itemView);
        ApmTrace.methodIn(10596);
        this.moreView = itemView.findViewById(R.id.more);
        this.arrowView = itemView.findViewById(R.id.arrow);
        this.dividerView = itemView.findViewById(R.id.divider);
        ApmTrace.methodOut(10596);
    }

    @Override
    public void bind(PayItem data, int position) {
        ApmTrace.methodIn(10597);
        showMoreText(itemView.getContext().getString(
                com.norlatix.wallet.platform.R.string.norlatix_pay_type_discount_more));
        setArrowVisible(true);
        ApmTrace.methodOut(10597);
    }

    void setArrowVisible(boolean visible) {
        ApmTrace.methodIn(10601);
        // Only turns the arrow on; passing false leaves its current visibility unchanged.
        if (visible) {
            arrowView.setVisibility(View.VISIBLE);
        }
        ApmTrace.methodOut(10601);
    }

    void showMoreText(String moreText) {
        ApmTrace.methodIn(10599);
        moreView.setVisibility(View.VISIBLE);
        moreView.setText(moreText);
        dividerView.setVisibility(View.GONE);
        ApmTrace.methodOut(10599);
    }
}
