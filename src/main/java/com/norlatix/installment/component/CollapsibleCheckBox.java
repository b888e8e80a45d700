/*
 * Shows an agreement text next to a check box, either cut to one ellipsized line or fully
 * expanded, with an arrow image that switches between the two states. Each constructor chains to
 * the three-argument one, which finds the arrow and starts collapsed. collapse and expand set the
 * line limit, swap the arrow image, record the state and request a layout. onLayout then reads the
 * resulting text layout to decide whether the arrow is needed. updateAgreementText replaces the
 * text, optionally with a tappable title span that reports the agreement count to the listener,
 * and then collapses again.
 */
package com.norlatix.installment.component;

import android.content.Context;
import android.text.Layout;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.style.ClickableSpan;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import com.norlatix.common.listener.OnViewClickListener;
import com.norlatix.counter.component.pub.NorlatixCheckBox;
import com.norlatix.installment.R;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

public class CollapsibleCheckBox extends NorlatixCheckBox {
    private static final String TAG = "BindCardAgreementCheckBox";
    /**
     * Read by the arrow click to choose between collapse and expand. While true, onLayout keeps
     * the arrow visible so the user can collapse again.
     */
    private boolean expanded = false;
    private ImageView arrowView;
    /**
     * Optional; the span's click checks it for null, so the count is silently dropped when no
     * listener is set.
     */
    private AgreementClickListener agreementListener;

    public CollapsibleCheckBox(Context context) {
        this(context, null);
    }

    public CollapsibleCheckBox(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CollapsibleCheckBox(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.norlatix_collapsible_agreement_check_box;
    }

    private void initViews() {
        // A transparent highlight stops a tap on the clickable span from leaving a colored block
        // behind the pressed text.
        setHighlightColor(getResources().getColor(android.R.color.transparent));
        arrowView = findViewById(R.id.iv_arrow_cb);
        arrowView.setOnClickListener(new OnViewClickListener() {
            @Override
            protected void onViewClick(View v) {
                super.onViewClick(v);
                if (expanded) {
                    collapse();
                } else {
                    expand();
                }
            }
        });
        // Starting collapsed gives one ellipsized line and the expand image before any text
        // update.
        collapse();
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // The layout can be null before the text has been measured; in that case the arrow keeps
        // its current visibility until a later pass.
        Layout layout = getTextLayout();
        if (layout != null) {
            // the arrow is needed when the single visible line is truncated, or to collapse again
            boolean changeToExpand = expanded
                    || (layout.getLineCount() == 1 && layout.getEllipsisCount(0) > 0);
            if (changeToExpand) {
                arrowView.setVisibility(VISIBLE);
            } else {
                arrowView.setVisibility(GONE);
            }
        }
    }

    private void collapse() {
        setMaxLines(1);
        setEllipsize(TextUtils.TruncateAt.END);
        arrowView.setImageResource(R.drawable.norlatix_agreement_arrow_expand);
        expanded = false;
        // Requesting layout makes onLayout run again with the new line limit, so arrow visibility
        // follows the state change.
        requestLayout();
    }

    private void expand() {
        // Integer.MAX_VALUE lifts the line cap, so the whole agreement wraps over as many lines as
        // it needs.
        setMaxLines(Integer.MAX_VALUE);
        arrowView.setImageResource(R.drawable.norlatix_agreement_arrow_collapse);
        expanded = true;
        requestLayout();
    }

    /**
     * A num of zero or less shows the plain uniform agreement string, which cannot be tapped. Any
     * positive num builds a description whose embedded title is a tappable link that reports num.
     */
    public void updateAgreementText(int num) {
        if (num <= 0) {
            setText(getResources().getString(R.string.norlatix_credit_agreement_unionpay_uniform_agreement));
            setTextClickable(false);
        } else {
            String title = getResources().getString(R.string.norlatix_credit_agreement_title);
            String desc = getResources().getString(R.string.norlatix_credit_agreement_description);
            SpannableStringBuilder sb = new SpannableStringBuilder(desc);
            // The span covers the first occurrence of the title inside the description. For
            // example, a title of length 6 found at index 10 spans characters 10 to 16, end
            // exclusive.
            int startPos = desc.indexOf(title);
            int endPos = startPos + title.length();
            sb.setSpan(new ClickableSpan() {
                @Override
                @SensorsDataInstrumented
                public void onClick(View widget) {
                    // num is captured when the text is built, so every tap reports the count from
                    // the most recent update.
                    if (agreementListener != null) {
                        agreementListener.onAgreementClicked(num);
                    }
                    SensorsDataAutoTrackHelper.trackViewOnClick(widget);
                }

                @Override
                public void updateDrawState(TextPaint ds) {
                    // Overriding without calling super means only the blue color is applied, so
                    // the default link underline is not drawn.
                    ds.setColor(getResources().getColor(com.norlatix.wallet.platform.R.color.airstar_color_blue));
                }
            }, startPos, endPos, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            setText(sb);
            setTextClickable(true);
        }
        // Every text change collapses the view, so new text always starts on one line and onLayout
        // re-checks whether it is truncated.
        collapse();
    }

    public void setOnAgreementClickedListener(AgreementClickListener agreementListener) {
        this.agreementListener = agreementListener;
    }

    /**
     * Receives the agreement count that was passed to updateAgreementText when the tapped text was
     * built.
     */
    public interface AgreementClickListener {
        void onAgreementClicked(int agreementNum);
    }
}
