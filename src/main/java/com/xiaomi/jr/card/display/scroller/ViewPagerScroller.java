/*
 * Wraps ViewPager with a fixed adapter that turns a list of ScrollerItem into pages: an item whose
 * getCount is 1 inflates an ImageSelectableView, an item whose getCount is 2 inflates a
 * MergeCardView, and each page is tracked by a ScrollerViewInfo that holds the view. Check and
 * click listeners are stored on the adapter and attached only when a page is instantiated, so they
 * reach every page only if set before setItems. getItemPosition always returns POSITION_NONE, so
 * each setItems makes ViewPager destroy and rebuild every page.
 */
package com.xiaomi.jr.card.display.scroller;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.xiaomi.jr.card.R;
import com.xiaomi.jr.card.display.component.Checkable2;
import com.xiaomi.jr.card.display.component.ImageSelectableView;
import com.xiaomi.jr.card.display.component.MergeCardView;

import java.util.ArrayList;
import java.util.List;

public class ViewPagerScroller extends ViewPager {

    private ScrollerAdapter adapter;

    public ViewPagerScroller(@NonNull Context context) {
        this(context, null);
    }

    public ViewPagerScroller(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        adapter = new ScrollerAdapter(context);
        setAdapter(adapter);
        // Leaves 40px between pages; the adapter stays fixed and setItems only swaps its data.
        setPageMargin(40);
        setCurrentItem(0);
        // Keeps up to three pages on each side of the current one alive.
        setOffscreenPageLimit(3);
    }

    public void setItems(List<ScrollerItem> items) {
        adapter.setItems(items);
    }

    public void refreshChildren() {
        int childCount = getChildCount();
        // Every child must implement Checkable2, otherwise the cast throws ClassCastException.
        for (int i = 0; i < childCount; i++) {
            ((Checkable2) getChildAt(i)).reset();
        }
    }

    public List<ScrollerItem> getData() {
        // Returns the adapter's own list reference, not a copy.
        return adapter.items;
    }

    public void setOnItemCheckListener(Checkable2.OnCheckedListener listener) {
        adapter.setCheckListener(listener);
    }

    public void setOnItemClickListener(View.OnClickListener listener) {
        adapter.setClickListener(listener);
    }

    private static class ScrollerAdapter extends PagerAdapter {

        private List<ScrollerItem> items = new ArrayList<>();
        private LayoutInflater inflater;
        private Checkable2.OnCheckedListener checkListener;
        private View.OnClickListener clickListener;

        ScrollerAdapter(Context context) {
            this.inflater = LayoutInflater.from(context);
        }

        @Override
        public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
            if (object instanceof ScrollerViewInfo) {
                container.removeView(((ScrollerViewInfo) object).getView());
            }
        }

        @Override
        public int getCount() {
            return items == null ? 0 : items.size();
        }

        @NonNull
        @Override
        public Object instantiateItem(@NonNull ViewGroup container, int position) {
            // Empty data or an out-of-range position yields an info without a view, which
            // isViewFromObject never matches to a page view.
            if (items == null || items.isEmpty() || position < 0 || position >= getCount()) {
                return new ScrollerViewInfo(null, -1);
            }
            int type = getItemType(position);
            View itemView = null;
            ScrollerItem item = items.get(position);
            // The item must be the subclass matching its type, or the cast throws.
            if (type == 1) {
                itemView = inflater.inflate(R.layout.card_image_selectable_layout, container, false);
                ImageSelectableView selectableMenu = (ImageSelectableView) itemView;
                selectableMenu.bind((ScrollerItem.DrawableItem) item);
            } else if (type == 2) {
                itemView = inflater.inflate(R.layout.card_merge_layout, container, false);
                MergeCardView merge = (MergeCardView) itemView;
                merge.bind((ScrollerItem.ImageItem) item);
            }
            if (itemView != null) {
                // The root of each layout must implement Checkable2.
                container.addView(itemView);
                ((Checkable2) itemView).setOnCheckedListener(checkListener);
                itemView.setOnClickListener(clickListener);
            }
            ScrollerViewInfo info = new ScrollerViewInfo(itemView, type);
            // The state records the position, while the constructor's second argument is the type.
            info.setState(position);
            return info;
        }

        @Override
        public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
            // Pages are matched by the identity of their view.
            return object instanceof ScrollerViewInfo && ((ScrollerViewInfo) object).getView() == view;
        }

        private void setCheckListener(Checkable2.OnCheckedListener onCheckedListener) {
            this.checkListener = onCheckedListener;
        }

        public void setClickListener(View.OnClickListener onClickListener) {
            this.clickListener = onClickListener;
        }

        public void setItems(List<ScrollerItem> items) {
            this.items = items;
            notifyDataSetChanged();
        }

        public int getItemType(int position) {
            // Returns -1 for a null list or an out-of-range position, which leads instantiateItem
            // to build a page without a view.
            return items == null || position < 0 || position >= items.size() ?
                    -1 : items.get(position).getCount();
        }

        @Override
        public int getItemPosition(@NonNull Object object) {
            return POSITION_NONE;
        }
    }
}
