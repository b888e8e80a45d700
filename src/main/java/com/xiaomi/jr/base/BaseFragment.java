package com.xiaomi.jr.base;

import androidx.fragment.app.Fragment;

/**
 * Base of the home tab pages. The tab host drives the content through three calls:
 * prepare() sets the page up (it may run before the fragment is attached), refresh() loads the
 * content when it has not been loaded yet or was marked stale, and reload() marks it stale.
 * A page also refreshes itself whenever it resumes, which is when its tab is shown.
 * Subclasses put their work in onPrepare and onLoad; both may run before the view exists.
 */
public class BaseFragment extends Fragment {
    private boolean mPrepared;
    private boolean mLoaded;
    private boolean mStale;

    /**
     * Runs onPrepare once per instance; later calls do nothing.
     */
    public void prepare() {
        if (mPrepared) {
            return;
        }
        mPrepared = true;
        onPrepare();
    }

    /**
     * Loads the content on the first call and again after reload(); otherwise does nothing, so it
     * is cheap to call on every resume.
     */
    public void refresh() {
        prepare();
        if (mLoaded && !mStale) {
            return;
        }
        mLoaded = true;
        mStale = false;
        onLoad();
    }

    /**
     * Marks the content stale. A resumed page loads it again at once, any other page when it next
     * resumes or refreshes.
     */
    public void reload() {
        mStale = true;
        if (isResumed()) {
            refresh();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        refresh();
    }

    protected void onPrepare() {
    }

    protected void onLoad() {
    }
}
