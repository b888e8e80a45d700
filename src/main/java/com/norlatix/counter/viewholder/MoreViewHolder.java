/*
 * Row at the foot of the pay-type list that folds and unfolds it. Shared holder calls such as
 * setSelected, setTermsVisible and the styling hooks are overridden as empty here. The holder only
 * switches its arrow and label between the more and less forms.
 */
package com.norlatix.counter.viewholder;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.mifi.apm.trace.core.ApmTrace;
import com.norlatix.counter.R;
import com.norlatix.counter.model.PayItem;

public class MoreViewHolder extends BaseViewHolder {

    /**
     * Mirrors the adapter's five-row fold limit.
     */
    private static final int MAX_VISIBLE_COUNT = 5;

    private ImageView moreArrow;
    private TextView moreText;

    public MoreViewHolder(@NonNull View itemView) {
        super(itemView);
        ApmTrace.begin(11421);
        moreText = itemView.findViewById(R.id.more_tv);
        moreArrow = itemView.findViewById(R.id.more_arrow);
        ApmTrace.end(11421);
    }

    @Override
    public void bind(PayItem payItem, int position) {
        ApmTrace.begin(11423);
        super.bind(payItem, position);
        // Infers the state from the row's index. Folded, the more row sits at index 5 at most, so
        // 5 > 5 gives the more label. Unfolded with three spilled items it sits at 8 and shows
        // less.
        setExpanded(position > MAX_VISIBLE_COUNT);
        ApmTrace.end(11423);
    }

    @Override
    public void setSelected(boolean selected) {
    }

    @Override
    void setTextColors(int color) {
    }

    @Override
    void setIconAlpha(float alpha) {
    }

    @Override
    void setMarkAlpha(float alpha) {
    }

    @Override
    void bindText(String title, String hint, String tip) {
    }

    @Override
    void loadIconResource(int resource) {
    }

    @Override
    void loadIcon(String url) {
    }

    @Override
    void setTermsVisible(boolean visible) {
    }

    @Override
    void setRadioOrAddVisible(boolean add, boolean visible) {
    }

    public void setExpanded(boolean expanded) {
        ApmTrace.begin(11425);
        if (expanded) {
            moreArrow.setImageResource(R.drawable.norlatix_counter_arrow_up);
            moreText.setText(R.string.norlatix_counter_pay_type_list_less);
        } else {
            moreArrow.setImageResource(R.drawable.norlatix_counter_arrow_down);
            moreText.setText(R.string.norlatix_counter_pay_type_list_more);
        }
        ApmTrace.end(11425);
    }
}
