package com.norlatix.common.base;

import android.animation.Animator;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.norlatix.common.data.Session;
import com.norlatix.common.data.SessionManager;

import com.norlatix.sdk.common.decorator.AutoSave;

import java.io.Serializable;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

/**
 * A page of the wallet SDK, hosted in a {@link BaseActivity}. Pages form a stack: one page starts
 * the next with {@link #startFragment} / {@link #startFragmentForResult}, in the same activity or
 * in a new one of the given class. A page ends with {@link #setResult} and {@link #finish}: its
 * result goes to the page that started it ({@link #doFragmentResult}), or, for the activity's first
 * page, back to the activity's caller. Subclasses work in the do* hooks.
 */
public class BaseFragment extends Fragment {
    private static final String STATE_REQUESTER = "norlatix:requester";
    private static final String STATE_REQUEST_CODE = "norlatix:requestCode";
    private static final String STATE_PAGE_REQUESTS = "norlatix:pageRequests";

    private int mResultCode = Activity.RESULT_CANCELED;
    private Bundle mResultData;
    private boolean mFinished;
    private final Set<String> mFlags = new HashSet<>();
    private FragmentAnimator.Factory mAnimatorFactory;

    // the page of this activity waiting for this page's result, and its request code
    private String mRequesterTag;
    private int mRequestCode = -1;
    // request codes of pages started in other activities: their results come as fragment results
    private ArrayList<Integer> mPageRequests = new ArrayList<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            mRequesterTag = savedInstanceState.getString(STATE_REQUESTER);
            mRequestCode = savedInstanceState.getInt(STATE_REQUEST_CODE, -1);
            ArrayList<Integer> requests = savedInstanceState.getIntegerArrayList(STATE_PAGE_REQUESTS);
            if (requests != null) {
                mPageRequests = requests;
            }
            autoSave(savedInstanceState, false);
        }
        handleArguments(getArguments());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return doInflateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        doActivityCreated(savedInstanceState);
    }

    @Override
    public void onResume() {
        super.onResume();
        doResume();
    }

    @Override
    public void onPause() {
        doPause();
        super.onPause();
    }

    @Override
    public void onDestroy() {
        doDestroy();
        super.onDestroy();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString(STATE_REQUESTER, mRequesterTag);
        outState.putInt(STATE_REQUEST_CODE, mRequestCode);
        outState.putIntegerArrayList(STATE_PAGE_REQUESTS, mPageRequests);
        autoSave(outState, true);
    }

    /** Saves or restores a page's fields marked {@link AutoSave.AutoSavable} (an {@link AutoSave} page). */
    private void autoSave(Bundle state, boolean save) {
        if (!(this instanceof AutoSave)) {
            return;
        }
        for (Field field : getClass().getDeclaredFields()) {
            if (!field.isAnnotationPresent(AutoSave.AutoSavable.class)) {
                continue;
            }
            try {
                field.setAccessible(true);
                if (save) {
                    state.putSerializable(field.getName(), (Serializable) field.get(this));
                } else if (state.containsKey(field.getName())) {
                    field.set(this, state.getSerializable(field.getName()));
                }
            } catch (IllegalAccessException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (mPageRequests.remove(Integer.valueOf(requestCode))) {
            doFragmentResult(requestCode, resultCode, data != null ? data.getExtras() : null);
        } else {
            doActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public Animator onCreateAnimator(int transit, boolean enter, int nextAnim) {
        if (nextAnim != 0 && mAnimatorFactory != null) {
            return mAnimatorFactory.createAnimator(this, nextAnim);
        }
        return super.onCreateAnimator(transit, enter, nextAnim);
    }

    /** The page's view; an empty one by default (a page that only shows dialogs). */
    public View doInflateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return new View(inflater.getContext());
    }

    /** Called once with the page's arguments (may be null), before its view is made. */
    protected void handleArguments(Bundle args) {
    }

    public void doActivityCreated(Bundle savedInstanceState) {
    }

    public void doResume() {
    }

    public void doPause() {
    }

    public void doDestroy() {
    }

    /** The back key on this page: it ends with the result set so far (cancelled by default). */
    public void doBackPressed() {
        finish();
    }

    /** The result of an activity this page started with startActivityForResult. */
    public void doActivityResult(int requestCode, int resultCode, Intent data) {
    }

    /** The result of a page this page started with {@link #startFragmentForResult}. */
    public void doFragmentResult(int requestCode, int resultCode, Bundle data) {
    }

    /** The result of a later page that jumped back to this one (a page flagged "jumpbackpoint"). */
    public void doJumpBackResult(int requestCode, Bundle data) {
    }

    public FragmentActivity getHostActivity() {
        return getActivity();
    }

    public Session getSession() {
        return SessionManager.getSession(requireContext());
    }

    public void addFlag(String flag) {
        mFlags.add(flag);
    }

    public void setAnimatorFactory(FragmentAnimator.Factory factory) {
        mAnimatorFactory = factory;
    }

    public void setResult(int resultCode) {
        setResult(resultCode, null);
    }

    public void setResult(int resultCode, Bundle data) {
        mResultCode = resultCode;
        mResultData = data;
    }

    /**
     * Ends the page: a page started for a result in this activity goes back to its starter with the
     * result; the activity's first page ends the activity with it.
     */
    public void finish() {
        if (mFinished || getActivity() == null) {
            return;
        }
        mFinished = true;
        FragmentManager fm = getParentFragmentManager();
        if (fm.getBackStackEntryCount() > 0 && getTag() != null && isInBackStack(fm, getTag())) {
            fm.popBackStack(getTag(), FragmentManager.POP_BACK_STACK_INCLUSIVE);
            Fragment requester = mRequesterTag != null ? fm.findFragmentByTag(mRequesterTag) : null;
            if (requester instanceof BaseFragment && mRequestCode >= 0) {
                ((BaseFragment) requester).doFragmentResult(mRequestCode, mResultCode, mResultData);
            }
            return;
        }
        Activity activity = getActivity();
        Intent data = new Intent();
        if (mResultData != null) {
            data.putExtras(mResultData);
        }
        activity.setResult(mResultCode, data);
        activity.finish();
    }

    private static boolean isInBackStack(FragmentManager fm, String tag) {
        for (int i = 0; i < fm.getBackStackEntryCount(); i++) {
            if (tag.equals(fm.getBackStackEntryAt(i).getName())) {
                return true;
            }
        }
        return false;
    }

    /** Starts a page with no result: in this activity, or in a new {@code targetActivity}. */
    public void startFragment(Class<? extends BaseFragment> fragmentClass, Bundle bundle, String audient,
            Class<? extends BaseActivity> targetActivity) {
        if (targetActivity != null) {
            startActivity(pageIntent(fragmentClass, bundle, targetActivity));
        } else {
            addPage(fragmentClass, bundle, audient, -1);
        }
    }

    public void startFragmentForResult(Class<? extends BaseFragment> fragmentClass, Bundle bundle, int requestCode,
            String audient) {
        startFragmentForResult(fragmentClass, bundle, requestCode, audient, null);
    }

    /**
     * Starts a page whose result comes to {@link #doFragmentResult} under {@code requestCode}: in
     * this activity, or in a new {@code targetActivity}.
     */
    public void startFragmentForResult(Class<? extends BaseFragment> fragmentClass, Bundle bundle, int requestCode,
            String audient, Class<? extends BaseActivity> targetActivity) {
        if (targetActivity != null) {
            mPageRequests.add(requestCode);
            startActivityForResult(pageIntent(fragmentClass, bundle, targetActivity), requestCode);
        } else {
            addPage(fragmentClass, bundle, audient, requestCode);
        }
    }

    private Intent pageIntent(Class<? extends BaseFragment> fragmentClass, Bundle bundle,
            Class<? extends BaseActivity> targetActivity) {
        Intent intent = new Intent(getActivity(), targetActivity);
        intent.putExtra("fragment", fragmentClass.getName());
        intent.putExtra("fragmentArguments", bundle);
        return intent;
    }

    /** Shows the page over this one in the same container; this one waits hidden under it. */
    private void addPage(Class<? extends BaseFragment> fragmentClass, Bundle bundle, String audient, int requestCode) {
        FragmentManager fm = getParentFragmentManager();
        BaseFragment page = (BaseFragment) fm.getFragmentFactory()
                .instantiate(requireActivity().getClassLoader(), fragmentClass.getName());
        page.setArguments(bundle != null ? new Bundle(bundle) : null);
        page.mRequesterTag = getTag();
        page.mRequestCode = requestCode;
        String tag = audient != null ? audient
                : fragmentClass.getName() + "@" + Integer.toHexString(System.identityHashCode(page));
        androidx.fragment.app.FragmentTransaction transaction = fm.beginTransaction();
        if (mAnimatorFactory != null) {
            page.mAnimatorFactory = mAnimatorFactory;
            transaction.setCustomAnimations(mAnimatorFactory.getEnterResId(), mAnimatorFactory.getExitResId(),
                    mAnimatorFactory.getPopEnterResId(), mAnimatorFactory.getPopExitResId());
        }
        transaction.hide(this)
                .add(getId(), page, tag)
                .addToBackStack(tag)
                .commit();
    }
}
