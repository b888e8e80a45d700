/*
 * Lays out one equal-width, data-bound icon per list item in a horizontal row and reports each tap
 * as that item's ItemData. Setting a list rebuilds the row only when Utils.isEqual reports a
 * change. Each icon's tag holds its index into the list, and onClick uses that index for the
 * lookup.
 */
package com.xiaomi.jr.view;

import android.content.Context;
import android.databinding.DataBindingUtil;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.xiaomi.jr.R;
import com.xiaomi.jr.databinding.ItemIconBinding;
import com.xiaomi.jr.model.bean.IconBean;
import com.xiaomi.jr.model.bean.ItemData;
import com.xiaomi.jr.util.Utils;

import java.util.List;

public class IconBarView extends LinearLayout implements View.OnClickListener {
    private IconClickListener iconClickListener;

    private List<IconBean.ItemBean> iconItems;

    public IconBarView(Context context) {
        super(context);
    }

    public IconBarView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setIconItemBeanList(List<IconBean.ItemBean> items) {
        List<IconBean.ItemBean> oldItems = iconItems;
        iconItems = items;
        if (!Utils.isEqual(oldItems, iconItems)) {
            refreshIcons();
        }
    }

    public void setOnIconItemClickListener(IconClickListener listener) {
        iconClickListener = listener;
    }

    private void refreshIcons() {
        // A null or empty list clears the icons, whose tags index the old list.
        removeAllViews();
        if (iconItems != null && !iconItems.isEmpty()) {
            setOrientation(HORIZONTAL);
            LayoutInflater layoutInflater = LayoutInflater.from(getContext());
            for (int i = 0; i < iconItems.size(); i++) {
                // Inflated with no parent, so the layout params are supplied when the view is
                // added below.
                ItemIconBinding itemIconBinding = (ItemIconBinding) DataBindingUtil.inflate(layoutInflater, R.layout.item_icon, null, false);
                itemIconBinding.setItem(iconItems.get(i));
                itemIconBinding.iconLayout.setTag(i);
                itemIconBinding.iconLayout.setOnClickListener(this);
                // Zero width, weight 1, and a weight sum equal to the child count split the width
                // evenly; 4 icons get a quarter each.
                LayoutParams lp = new LayoutParams(0, LayoutParams.MATCH_PARENT);
                lp.weight = 1;
                addView(itemIconBinding.iconLayout, i, lp);
            }
            setWeightSum(getChildCount());
        }
    }

    @Override
    public void onClick(View v) {
        // The tag is the index set in refreshIcons, which rebuilds the row whenever the list is
        // reported changed, so the index points into the current list.
        int position = (int) v.getTag();
        if (iconClickListener != null) {
            iconClickListener.onIconClick(iconItems.get(position).getData());
        }
    }

    public interface IconClickListener {
        void onIconClick(ItemData data);
    }
}
