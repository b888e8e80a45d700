/*
 * LinearLayout that inflates a text view and an arrow image, and switches the text between a
 * single ellipsized line and unlimited lines when the arrow is clicked. The expanded flag is the
 * shared state. Collapse and expand each set it together with the line limit, arrow icon and
 * accessibility description, and the click listener reads it to choose the next state. The view
 * starts collapsed. The public setters change only the text's content, size and colour, never the
 * collapsed state.
 */
package com.norlatix.counter.component;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.ColorInt;
import androidx.annotation.StringRes;

import com.mifi.apm.trace.core.ApmTrace;
import com.norlatix.common.listener.SafeClickListener;
import com.norlatix.counter.R;

/**
 * 折叠时只展示一行，点击箭头展开或折叠
 */
public class CollapsibleTextView extends LinearLayout {
    private final static String TAG = "CollapsibleTextView";

    private TextView contentView;
    private ImageView arrowView;
    private boolean expanded;

    public CollapsibleTextView(Context context) {
        this(context, null);
    }

    public CollapsibleTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Both shorter constructors chain here, so inflation and the initial collapse happen once per
     * instance.
     */
    public CollapsibleTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        ApmTrace.methodIn(3390);
        this.expanded = false;
        initView(context);
        ApmTrace.methodOut(3390);
    }

    private void initView(Context context) {
        ApmTrace.methodIn(3393);
        View root = LayoutInflater.from(context)
                .inflate(R.layout.norlatix_collapsible_textview, this, true);
        this.contentView = root.findViewById(R.id.tv_content);
        this.arrowView = root.findViewById(R.id.iv_arrow_cb);
        arrowView.setOnClickListener(new SafeClickListener() {
            @Override
            protected void onSafeClick(View v) {
                ApmTrace.methodIn(3373);
                super.onSafeClick(v);
                if (expanded) {
                    collapse();
                } else {
                    expand();
                }
                ApmTrace.methodOut(3373);
            }
        });
        // Runs after the listener is attached so the first state matches expanded being false,
        // with the expand icon and description.
        collapse();
        ApmTrace.methodOut(3393);
    }

    public void setText(@StringRes int resId) {
        ApmTrace.methodIn(3395);
        contentView.setText(resId);
        ApmTrace.methodOut(3395);
    }

    public void setText(String text) {
        ApmTrace.methodIn(3396);
        contentView.setText(text);
        ApmTrace.methodOut(3396);
    }

    public void setTextSize(float size) {
        ApmTrace.methodIn(3398);
        // Size is in raw pixels, not scaled pixels: 42f renders 42 px regardless of the user's
        // font scale.
        contentView.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
        ApmTrace.methodOut(3398);
    }

    public void setTextColor(@ColorInt int color) {
        ApmTrace.methodIn(3401);
        contentView.setTextColor(color);
        ApmTrace.methodOut(3401);
    }

    private void collapse() {
        ApmTrace.methodIn(3404);
        contentView.setMaxLines(1);
        contentView.setEllipsize(TextUtils.TruncateAt.END);
        arrowView.setContentDescription(getResources().getText(R.string.norlatix_text_expand));
        arrowView.setImageResource(R.drawable.norlatix_agreement_arrow_expand);
        expanded = false;
        requestLayout();
        ApmTrace.methodOut(3404);
    }

    private void expand() {
        ApmTrace.methodIn(3406);
        // The END ellipsize set by collapse stays in place; with no line limit the text shows in
        // full.
        contentView.setMaxLines(Integer.MAX_VALUE);
        arrowView.setContentDescription(getResources().getText(R.string.norlatix_text_collapse));
        arrowView.setImageResource(R.drawable.norlatix_agreement_arrow_collapse);
        expanded = true;
        requestLayout();
        ApmTrace.methodOut(3406);
    }


}
