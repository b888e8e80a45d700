package com.xiaomi.jr;

import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.xiaomi.jr.scaffold.BaseActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * Hosts one fragment per tab in a ViewPager, with the tab bar at the bottom.
 */
public class FragmentTabActivity extends BaseActivity {

    public static class Tab {
        public final String id;
        public final String title;
        public final Fragment fragment;

        Tab(String id, String title, Fragment fragment) {
            this.id = id;
            this.title = title;
            this.fragment = fragment;
        }
    }

    protected final List<Tab> mTabs = new ArrayList<>();
    protected ViewPager mViewPager;
    private TabLayout mTabLayout;
    private TabAdapter mAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Tab fragments are rebuilt from the configuration, so none is restored from saved state.
        super.onCreate(null);
        setContentView(R.layout.fragment_tab_activity);
        mViewPager = findViewById(R.id.tab_pager);
        mTabLayout = findViewById(R.id.tab_bar);
        mAdapter = new TabAdapter();
        mViewPager.setAdapter(mAdapter);
        mTabLayout.setupWithViewPager(mViewPager);
    }

    public void addFragmentTab(String id, boolean selected, String title, Fragment fragment, Bundle args) {
        if (fragment.getArguments() == null) {
            fragment.setArguments(args);
        }
        mTabs.add(new Tab(id, title, fragment));
        mAdapter.notifyDataSetChanged();
        // Every tab keeps its page once built.
        mViewPager.setOffscreenPageLimit(Math.max(1, mTabs.size() - 1));
        if (selected) {
            selectTab(mTabs.size() - 1, false);
        }
    }

    public void selectTab(int index, boolean smoothScroll) {
        if (index >= 0 && index < mTabs.size()) {
            mViewPager.setCurrentItem(index, smoothScroll);
        }
    }

    public Fragment getCurrentFragment() {
        int index = mViewPager.getCurrentItem();
        return index < mTabs.size() ? mTabs.get(index).fragment : null;
    }

    public void reload() {
        reload(null);
    }

    /**
     * Called when a page asks the others to reload (after a login, say); subclasses decide which.
     */
    public void reload(Fragment sender) {
    }

    public boolean isHomePage() {
        return false;
    }

    /**
     * A finishing or destroyed host can't take new tabs or links and is started afresh instead.
     */
    public boolean isStale() {
        return isFinishing() || isDestroyed();
    }

    /**
     * Runs the task now if the activity is in the foreground, else when it next resumes.
     */
    public void postForeground(Runnable task) {
        runSafely(task);
    }

    private class TabAdapter extends FragmentPagerAdapter {
        TabAdapter() {
            super(getSupportFragmentManager(), BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
        }

        @NonNull
        @Override
        public Fragment getItem(int position) {
            return mTabs.get(position).fragment;
        }

        @Override
        public int getCount() {
            return mTabs.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return mTabs.get(position).title;
        }
    }
}
