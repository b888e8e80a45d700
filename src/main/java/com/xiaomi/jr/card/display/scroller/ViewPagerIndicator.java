/*
 * Shows a horizontal, centred row of dot images with one dot selected. setIndicatorNum rebuilds
 * the whole row, and setSelected moves the selection among the dots already built. indicatorCount,
 * written only by a rebuild, bounds later setSelected calls. Before any rebuild it is zero, so
 * every setSelected is ignored.
 */
package com.xiaomi.jr.card.display.scroller;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.mifi.apm.trace.core.ApmTrace;
import com.xiaomi.jr.card.R;

public class ViewPagerIndicator extends LinearLayout {
    /**
     * Kept from the constructor to create the dot ImageViews during rebuilds.
     */
    private Context context;
    private int indicatorCount;

    public ViewPagerIndicator(Context context) {
        this(context, null);
    }

    public ViewPagerIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        ApmTrace.methodEnter(28868);
        this.context = context;
        initView();
        ApmTrace.methodExit(28868);
    }


    private void initView() {
        ApmTrace.methodEnter(28869);
        this.setOrientation(HORIZONTAL);
        this.setGravity(Gravity.CENTER);
        ApmTrace.methodExit(28869);
    }

    /**
     * Rebuilds with the first dot selected.
     */
    public void setIndicatorNum(int indicatorNum) {
        ApmTrace.methodEnter(28871);
        setIndicatorNum(indicatorNum, 0);
        ApmTrace.methodExit(28871);
    }

    public void setIndicatorNum(int indicatorNum, int current) {
        ApmTrace.methodEnter(28875);
        // A zero or negative count returns early and keeps the old dots and count.
        if (indicatorNum <= 0) {
            ApmTrace.methodExit(28875);
            return;
        }

        indicatorCount = indicatorNum;
        // Clamps current into 0..indicatorNum-1; with 3 dots, -2 selects dot 0 and 7 selects dot
        // 2.
        current = current <= 0 ? 0 : (current >= indicatorNum ? indicatorNum - 1 : current);
        // Old dots are removed first so repeated calls do not stack extra dots.
        removeAllViews();

        LinearLayout.LayoutParams indicatorLayoutParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // Same horizontal margin on both sides of each dot and none vertically; this one params
        // object is passed to every dot.
        indicatorLayoutParams.setMargins(getResources()
                        .getDimensionPixelSize(R.dimen.card_display_pager_indicator_margin), 0,
                getResources().getDimensionPixelSize(R.dimen.card_display_pager_indicator_margin), 0);
        for (int i = 0; i < indicatorNum; i++) {
            ImageView indicatorItem = new ImageView(context);
            indicatorItem.setImageResource(R.drawable.card_folder_pager_indicator);
            indicatorItem.setSelected(i == current);
            addView(indicatorItem, indicatorLayoutParams);

        }
        ApmTrace.methodExit(28875);
    }

    public void setSelected(int position) {
        ApmTrace.methodEnter(28876);
        // Out-of-range positions are ignored with no change, and so is any position before a
        // rebuild.
        if (position < 0 || position >= indicatorCount) {
            ApmTrace.methodExit(28876);
            return;
        }

        for (int i = 0; i < getChildCount(); i++) {
            // Casts each child to ImageView, so only the dots added by setIndicatorNum may be
            // children.
            ImageView iv = (ImageView) this.getChildAt(i);
            iv.setSelected(i == position);
            iv.requestLayout();
        }
        requestLayout();
        ApmTrace.methodExit(28876);
    }

}
