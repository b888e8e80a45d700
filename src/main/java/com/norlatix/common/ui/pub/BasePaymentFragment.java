package com.norlatix.common.ui.pub;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Bundle;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import com.norlatix.common.base.pub.StepFragment;
import com.norlatix.common.utils.ToastUtils;
import com.norlatix.sdk.common.base.IHandleError;
import com.norlatix.sdk.common.base.IHandleProgress;
import com.norlatix.sdk.common.base.IPresenter;
import com.norlatix.sdk.common.base.IPresenterFactory;
import com.norlatix.sdk.common.base.IView;

/**
 * A payment page: a step page driven by its presenter ({@link #onCreatePresenter}), which gets the
 * page's session and arguments and reports errors and progress back to it. It ends with
 * RESULT_OK, RESULT_CANCELED or RESULT_ERROR ({@link #markError}: "errcode" and "errDesc").
 */
public class BasePaymentFragment extends StepFragment
        implements IView, IHandleError, IHandleProgress, IPresenterFactory {
    public static final int RESULT_OK = Activity.RESULT_OK;
    public static final int RESULT_CANCELED = Activity.RESULT_CANCELED;
    public static final int RESULT_ERROR = Activity.RESULT_FIRST_USER;

    private IPresenter mPresenter;
    private boolean mStartPresenter;
    private ProgressDialog mProgressDialog;

    /** The page's presenter; none by default. */
    @Override
    public IPresenter onCreatePresenter() {
        return null;
    }

    public IPresenter getPresenter() {
        return mPresenter;
    }

    /** Creates and attaches the presenter once. */
    @Override
    public void doActivityCreated(Bundle savedInstanceState) {
        super.doActivityCreated(savedInstanceState);
        if (mPresenter == null) {
            mPresenter = onCreatePresenter();
            if (mPresenter != null) {
                mPresenter.attach(this);
                mStartPresenter = true;
            }
        }
    }

    /** Starts the presenter once the page has set up its views (after its doActivityCreated). */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (mStartPresenter) {
            mStartPresenter = false;
            mPresenter.init(requireContext(), getSession(), savedInstanceState, getArguments());
        }
    }

    @Override
    public void doResume() {
        super.doResume();
        if (mPresenter != null) {
            mPresenter.resume(this);
        }
    }

    @Override
    public void doPause() {
        if (mPresenter != null) {
            mPresenter.pause();
        }
        super.doPause();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (mPresenter != null) {
            mPresenter.save(outState);
        }
    }

    @Override
    public void doFragmentResult(int requestCode, int resultCode, Bundle data) {
        super.doFragmentResult(requestCode, resultCode, data);
        if (mPresenter != null) {
            mPresenter.handleResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void doDestroy() {
        dismissProgressDialog();
        if (mPresenter != null) {
            mPresenter.detach();
            mPresenter.release();
        }
        super.doDestroy();
    }

    /** By default an error is shown as a toast. */
    @Override
    public void handleError(int errorCode, String errorDesc, Throwable t) {
        showToast(errorDesc);
    }

    /** By default progress shows the progress dialog while the work runs. */
    @Override
    public void handleProgress(int id, boolean start) {
        if (start) {
            showProgressDialog(com.norlatix.common.R.string.norlatix_handle_loading);
        } else {
            dismissProgressDialog();
        }
    }

    /** Sets the error result: RESULT_ERROR with "errcode" and "errDesc". */
    public void markError(int errorCode, String errorDesc) {
        Bundle data = new Bundle();
        data.putInt("errcode", errorCode);
        data.putString("errDesc", errorDesc);
        setResult(RESULT_ERROR, data);
    }

    public void showProgressDialog(int messageId) {
        showProgressDialog(getString(messageId));
    }

    public void showProgressDialog(String message) {
        directShowProgressDialog(message);
    }

    /** Shows the progress dialog with this message now (it cannot be cancelled). */
    public void directShowProgressDialog(String message) {
        if (getActivity() == null || getActivity().isFinishing()) {
            return;
        }
        if (mProgressDialog == null) {
            mProgressDialog = new ProgressDialog(getActivity());
            mProgressDialog.setCancelable(false);
        }
        mProgressDialog.setMessage(message);
        mProgressDialog.show();
    }

    public void dismissProgressDialog() {
        if (mProgressDialog != null && mProgressDialog.isShowing()) {
            mProgressDialog.dismiss();
        }
    }

    public void showToast(String text) {
        ToastUtils.showToast(getActivity(), text);
    }

    public void showToast(int textId) {
        showToast(getString(textId));
    }

    public void hideActionBar() {
        if (getActivity() instanceof AppCompatActivity) {
            ActionBar actionBar = ((AppCompatActivity) getActivity()).getSupportActionBar();
            if (actionBar != null) {
                actionBar.hide();
            }
        }
    }
}
