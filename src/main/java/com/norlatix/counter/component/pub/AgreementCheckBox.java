/*
 * Extends the check box with a line of agreement names, each a tappable span that reports that
 * agreement's name and address to the listener. setAgreement builds the text from the prefix
 * resource, turns on link handling so the spans get taps, then records the agreement count. The
 * base class uses that count for hasAgreements and passes it to updateAgreementText.
 */
package com.norlatix.counter.component.pub;

import android.content.Context;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.util.AttributeSet;
import android.view.View;

import com.norlatix.counter.R;
import com.norlatix.installment.model.InstallmentAgreements.Agreement;

import java.util.List;

/**
 * "I have read and agree to 《A》《B》": each agreement's name opens it through the listener. A box
 * that is not cancelable can't be unchecked once checked.
 */
public class AgreementCheckBox extends NorlatixCheckBox {
    private OnAgreementClickedListener mAgreementListener;
    private boolean mCancelable = true;

    public AgreementCheckBox(Context context, AttributeSet attrs) {
        super(context, attrs, 0);
    }

    public void setCancelable(boolean cancelable) {
        mCancelable = cancelable;
    }

    @Override
    public void setChecked(boolean checked) {
        // Only calls through this method are filtered. With mCancelable false, setChecked(true)
        // goes through and setChecked(false) is dropped, so the box keeps its state.
        if (checked || mCancelable) {
            super.setChecked(checked);
        }
    }

    public void setAgreement(List<Agreement> agreements) {
        SpannableStringBuilder text = new SpannableStringBuilder(
                getResources().getString(R.string.norlatix_agreement_prefix));
        for (Agreement agreement : agreements) {
            // The span starts before the opening bracket. With a 10-character prefix and name
            // "AB", the span covers offsets 10 to 14.
            int start = text.length();
            text.append("《").append(agreement.getName()).append("》");
            // EXCLUSIVE_EXCLUSIVE keeps the next agreement's appended text out of this span.
            text.setSpan(new ClickableSpan() {
                @Override
                public void onClick(View widget) {
                    // The listener is read at tap time, so it may be set before or after
                    // setAgreement.
                    if (mAgreementListener != null) {
                        mAgreementListener.onAgreementClicked(agreement.getName(), agreement.getAddress());
                    }
                }
            }, start, text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        setText(text);
        // Without the link movement method, the spans would not receive taps.
        setTextClickable(true);
        // An empty list leaves only the prefix and a count of 0, so hasAgreements is false.
        setAgreementNum(agreements.size());
    }

    public void setOnAgreementClickedListener(OnAgreementClickedListener listener) {
        mAgreementListener = listener;
    }

    public interface OnAgreementClickedListener {
        void onAgreementClicked(String title, String url);
    }
}
