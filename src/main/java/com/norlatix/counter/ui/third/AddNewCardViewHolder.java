/*
 * Binds the add-new-card row of the payment list. It shows a fixed add icon and no card scheme
 * icon, sets the title from PayItemTextFormatter with the item's hint and tip, and shows the add
 * indicator instead of the radio.
 */
package com.norlatix.counter.ui.third;

import android.util.Log;
import android.view.View;

import androidx.annotation.NonNull;

import com.mifi.apm.trace.core.ApmTrace;
import com.norlatix.counter.R;
import com.norlatix.counter.data.PayItemTextFormatter;
import com.norlatix.counter.model.PayItem;

public class AddNewCardViewHolder extends BaseViewHolder {
    private static final String TAG = "counter_AddNewVH";

    public AddNewCardViewHolder(@NonNull View itemView) {
        super(itemView);
    }

    @Override
    public void bind(PayItem data, int position) {
        ApmTrace.methodIn(10569);
        Log.d(TAG, "bind data at:" + position + ", type: " + data.mPayType);
        loadIconResource(R.drawable.norlatix_counter_add_new_card_icon);
        // An empty URL makes the scheme icon INVISIBLE rather than GONE, so it keeps its space in
        // the row.
        loadCardSchemeIcon("");
        bindText(PayItemTextFormatter.getTitle(itemView.getContext(), data),
                data.mContentHint, data.mPayTip);
        setRadioOrAddVisible(false, true);
        ApmTrace.methodOut(10569);
    }
}
