/*
 * Draws one checkable term cell with a corner mark, title, summary and extra line. Its child views
 * are found in onFinishInflate, so it must be inflated from a layout holding those ids before any
 * bind or setChecked call. bindTerm fills it from an InstallmentTerm, while bind fills it from
 * ItemData and always hides the extra line. setChecked may be called by a single-choice grid
 * through Checkable. It swaps the background and title color and shifts the mark's margins.
 */
package com.norlatix.installment.component;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.Checkable;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.norlatix.installment.R;
import com.norlatix.installment.model.InstallmentTerm;

public class TermItem extends FrameLayout implements Checkable {
    private TextView markView;
    private TextView titleView;
    private TextView summaryView;
    private TextView extraView;
    /**
     * The only state behind isChecked and toggle; the views are restyled only through setChecked.
     */
    private boolean checked;

    public TermItem(Context context) {
        this(context, null);
    }

    public TermItem(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, -1);
    }

    public TermItem(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void bindTerm(InstallmentTerm term) {
        if (TextUtils.isEmpty(term.mTip)) {
            markView.setVisibility(GONE);
        } else {
            markView.setVisibility(VISIBLE);
            markView.setText(term.mTip);
        }
        titleView.setText(term.mEachDesc);
        if (TextUtils.isEmpty(term.mEachFeeDesc)) {
            summaryView.setVisibility(GONE);
        } else {
            summaryView.setVisibility(VISIBLE);
            summaryView.setText(term.mEachFeeDesc);
        }

        // Both texts are joined with a space and trimmed. For example, "" and "Save 5" give "Save
        // 5", and two empty texts give " ", which trims to "" and hides the line.
        String extra = (term.mFreeFeeDesc + " " + term.mReduceDesc).trim();
        if (TextUtils.isEmpty(extra)) {
            extraView.setVisibility(GONE);
        } else {
            extraView.setVisibility(VISIBLE);
            extraView.setText(extra);
        }
    }

    /**
     * Binds a term of the counter's pay types: its title, summary and corner tip (in the mark).
     */
    public void bind(ItemData data) {
        if (TextUtils.isEmpty(data.cornerTips)) {
            markView.setVisibility(GONE);
        } else {
            markView.setVisibility(VISIBLE);
            markView.setText(data.cornerTips);
        }
        titleView.setText(data.title);
        if (TextUtils.isEmpty(data.summary)) {
            summaryView.setVisibility(GONE);
        } else {
            summaryView.setVisibility(VISIBLE);
            summaryView.setText(data.summary);
        }
        // Hidden unconditionally because ItemData has no extra text and a reused cell may still
        // show one from bindTerm.
        extraView.setVisibility(GONE);
    }

    /**
     * The texts of one counter term; payType is the term's pay type.
     */
    public static class ItemData {
        public String payType;
        public String title;
        public String summary;
        public String cornerTips;
    }

    @Override
    public boolean isChecked() {
        return checked;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        markView = findViewById(R.id.mark);
        titleView = findViewById(R.id.title);
        summaryView = findViewById(R.id.summary);
        extraView = findViewById(R.id.extra);
    }

    @Override
    public void setChecked(boolean checked) {
        this.checked = checked;
        if (checked) {
            setBackgroundResource(R.drawable.norlatix_term_item_bg_p);
            titleView.setTextColor(getResources().getColor(R.color.norlatix_color_0097ff));
            // The cast assumes the mark's parent is a FrameLayout. The margins are raw pixels, so
            // a checked cell moves the mark 3 px from its top and right, and setLayoutParams
            // applies the change.
            LayoutParams lp = (LayoutParams) markView.getLayoutParams();
            lp.topMargin = 3;
            lp.rightMargin = 3;
            markView.setLayoutParams(lp);
        } else {
            setBackgroundResource(R.drawable.norlatix_term_item_bg_n);
            titleView.setTextColor(getResources().getColor(R.color.norlatix_color_131c31));
            LayoutParams lp = (LayoutParams) markView.getLayoutParams();
            lp.topMargin = 0;
            lp.rightMargin = 0;
            markView.setLayoutParams(lp);
        }
    }

    @Override
    public void toggle() {
        // Goes through setChecked, so a toggle restyles the cell as well as flipping the flag.
        setChecked(!isChecked());
    }
}
