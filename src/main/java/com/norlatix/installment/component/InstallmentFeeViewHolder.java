/*
 * Shows one fee row in the installment list, reusing the parent holder's constructor but replacing
 * its binding. The parent constructor looks up all of its views and sets an adapter on the term
 * grid, so this row's layout must contain those ids as well as the fee arrow and description.
 */
package com.norlatix.installment.component;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.norlatix.installment.R;
import com.norlatix.installment.model.InstallmentPayType;

public class InstallmentFeeViewHolder extends InstallmentViewHolder {
    private final ImageView arrowView;
    private final TextView descView;

    public InstallmentFeeViewHolder(@NonNull View itemView) {
        super(itemView);
        arrowView = itemView.findViewById(R.id.fee_arrow);
        descView = itemView.findViewById(R.id.fee_des);
    }

    @Override
    public void bind(InstallmentPayType payType, boolean isItemChecked) {
        // super.bind is not called, so the checked flag is ignored and only the arrow and the fee
        // title are shown.
        arrowView.setVisibility(View.VISIBLE);
        descView.setVisibility(View.VISIBLE);
        descView.setText(payType.mFeeTitle);
    }

}
