/*
 * Wraps a data-bound banner pager and its circle indicator, and can advance the banners on a
 * timer. Setting a bean updates both the binding and the adapter. startAutoScroll and
 * stopAutoScroll share the autoScrolling flag, so the timer is posted at most once and removed
 * only while it is running.
 */
package com.xiaomi.jr.view;

import android.content.Context;
import android.databinding.DataBindingUtil;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

import com.xiaomi.jr.R;
import com.xiaomi.jr.BannersAdapter;
import com.xiaomi.jr.databinding.ViewAutoScrollBannersBinding;
import com.xiaomi.jr.model.bean.BannerListBean;

public class AutoScrollBannersView extends LinearLayout {

    private BannersAdapter bannersAdapter;

    private Handler handler;

    private boolean autoScrolling;

    private ViewAutoScrollBannersBinding binding;

    public AutoScrollBannersView(Context context) {
        super(context);
        initViews();
    }

    public AutoScrollBannersView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    private void initViews() {
        // The main looper makes the scroll runnable run on the UI thread, where the pager may be
        // changed.
        handler = new Handler(Looper.getMainLooper());

        // Inflated with attachToParent set to true, so the layout's views become children of this
        // LinearLayout.
        binding = (ViewAutoScrollBannersBinding) DataBindingUtil.inflate(LayoutInflater.from(getContext()), R.layout.view_auto_scroll_banners, this, true);
        bannersAdapter = new BannersAdapter(getContext(), binding.viewPager);
        bannersAdapter.setIndicator(binding.indicator);
        binding.indicator.setViewPager(binding.viewPager);
    }

    public void setBannerItemClickListener(BannersAdapter.OnBannerItemClickListener listener) {
        bannersAdapter.setBannerItemClickListener(listener);
    }

    public void setBannerListBean(BannerListBean bean) {
        binding.setBean(bean);
        bannersAdapter.setBannerListBean(bean);
    }

    /**
     * Each run advances one banner and reposts itself 7000 ms later, so the chain keeps going
     * until removeCallbacks in stopAutoScroll breaks it.
     */
    private Runnable scrollRunnable = new Runnable() {
        @Override
        public void run() {
            bannersAdapter.nextBanner();
            handler.postDelayed(scrollRunnable, 7000L);
        }
    };

    public void startAutoScroll() {
        // Without this check a second call would post a second chain, and the banners would
        // advance twice per interval.
        if (!autoScrolling) {
            handler.postDelayed(scrollRunnable, 7000L);
            autoScrolling = true;
        }
    }

    public void stopAutoScroll() {
        if (autoScrolling) {
            handler.removeCallbacks(scrollRunnable);
            autoScrolling = false;
        }
    }
}
