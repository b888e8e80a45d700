/*
 * Binds a selectable payment row. Balance items get a fixed balance icon and other items the bank
 * icon URL; every item also gets the card scheme icon and the formatted title, hint and tip.
 */
package com.norlatix.counter.ui.third;

import android.util.Log;
import android.view.View;

import androidx.annotation.NonNull;

import com.mifi.apm.trace.core.ApmTrace;
import com.norlatix.counter.R;
import com.norlatix.counter.data.PayItemTextFormatter;
import com.norlatix.counter.model.PayItem;

public class CheckableViewHolder extends BaseViewHolder {
    private static final String TAG = "counter_CheckableVH";

    public CheckableViewHolder(@NonNull View itemView) {
        super(itemView);
        ApmTrace.methodIn(10586);
        // The radio is shown once here because bind never changes it; selection is set through
        // setRadioSelected.
        setRadioOrAddVisible(true, false);
        ApmTrace.methodOut(10586);
    }

    @Override
    public void bind(PayItem data, int position) {
        ApmTrace.methodIn(10591);
        Log.d(TAG, "bind data at: " + position + ", payType: " + data.mPayType);
        // mBankCard is read before the balance check, so it must be non-null even for balance
        // items.
        String iconUrl = data.mBankCard.mBankIcon;
        if (data.isBalance()) {
            loadIconResource(R.drawable.norlatix_counter_balance_icon);
        } else {
            loadIcon(iconUrl);
        }
        loadCardSchemeIcon(data.mBankCard.mCardSchemeIcon);
        bindText(PayItemTextFormatter.getTitle(itemView.getContext(), data),
                data.mContentHint, data.mPayTip);
        ApmTrace.methodOut(10591);
    }

}
