/*
 * Draws a pay type that cannot be chosen. The constructor greys the row once (no radio or add
 * mark, grey text, icon and mark at half opacity), and bind swaps only icons and text, so the
 * dimmed look persists as the holder is reused.
 */
package com.norlatix.counter.ui.third;

import android.view.View;

import androidx.annotation.NonNull;

import com.mifi.apm.trace.core.ApmTrace;
import com.norlatix.counter.R;
import com.norlatix.counter.data.PayItemTextFormatter;
import com.norlatix.counter.model.PayItem;

public class UnavailableViewHolder extends BaseViewHolder {

    public UnavailableViewHolder(@NonNull View itemView) {
        super(itemView);
        ApmTrace.begin(11095);
        setRadioOrAddVisible(false, false);

        setTextColors(itemView.getContext().getResources().getColor(R.color.counter_ffb8bac1));
        setIconAlpha(0.5f);
        setMarkAlpha(0.5f);
        ApmTrace.end(11095);
    }

    @Override
    public void bind(PayItem item, int index) {
        ApmTrace.begin(11096);
        // mBankCard is read before the branch, so every item bound here needs a non-null
        // mBankCard, balance and add-card rows included.
        String iconUrl = item.mBankCard.mBankIcon;
        if (item.isBalance()) {
            loadIconResource(R.drawable.norlatix_counter_balance_icon);
            loadCardSchemeIcon("");
        } else if (item.isAddNewCard()){
            loadIconResource(R.drawable.norlatix_counter_add_new_card_icon);
            loadCardSchemeIcon("");
        } else {
            loadIcon(iconUrl);
            loadCardSchemeIcon(item.mBankCard.mCardSchemeIcon);
        }

        bindText(PayItemTextFormatter.format(itemView.getContext(), item),
                item.mContentHint, item.mPayTip);
        ApmTrace.end(11096);
    }
}
