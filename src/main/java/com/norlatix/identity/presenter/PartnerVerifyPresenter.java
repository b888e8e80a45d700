/*
 * Queries the partner identity status as soon as the presenter starts and again after each
 * successful verification. Each answer leads to exactly one View2 callback. Both queries send the
 * requestData and miref arguments. Failures go to the base callback's handling first and then to
 * the view.
 */
package com.norlatix.identity.presenter;

import android.os.Bundle;

import com.norlatix.common.base.BasePresenter;
import com.norlatix.common.http.ApiFactory;
import com.norlatix.common.http.RequestCallback;
import com.norlatix.common.task.TaskRunner;
import com.norlatix.identity.data.IdentityStatusResult;
import com.norlatix.wallet.model.identity.VerifyParams;

import api.IdentityStatusApi;

/**
 * Asks the server how the user's identity stands against the partner's request ("requestData" or
 * "miref"): not verified yet, needing a review, matching or not. After a verification the status
 * is asked again.
 */
public class PartnerVerifyPresenter extends BasePresenter<PartnerVerifyContract.View2>
        implements PartnerVerifyContract.Presenter {

    public PartnerVerifyPresenter() {
        super(PartnerVerifyContract.View2.class);
    }

    @Override
    protected void onInit(Bundle savedState) {
        // The first status query runs as soon as the presenter is set up.
        queryStatus();
    }

    /** The verification succeeded: the status is asked again. */
    public void onVerifySuccess() {
        // Runs the same query, so the view hears the new outcome through the same callbacks.
        queryStatus();
    }

    private void queryStatus() {
        TaskRunner.enqueue(ApiFactory.create(IdentityStatusApi.class).getPartnerIdentityStatus(
                        getArguments().getString("requestData"), getArguments().getString("miref")),
                new RequestCallback<IdentityStatusResult>(getContext()) {
                    @Override
                    protected void handleSuccess(IdentityStatusResult result) {
                        // The order decides the callback: an unverified identity wins over review,
                        // and review wins over match, so a verified answer with both need-review
                        // and match set reports need-review.
                        if (!result.mIsIdVerified) {
                            getView().onIdentityNotVerified(result.mSkipSuccess, result.mProcessId);
                        } else if (result.mNeedReview) {
                            getView().onVerifyNeedReview(result.mResponseData);
                        } else if (result.mIsMatch) {
                            getView().onVerifyMatched(result.mResponseData);
                        } else {
                            getView().onVerifyNotMatch();
                        }
                    }

                    @Override
                    protected void handleError(int errorCode, String errorDesc, Throwable t) {
                        // The base handling runs before the view hears of the error.
                        super.handleError(errorCode, errorDesc, t);
                        getView().handleError(errorCode, errorDesc, t);
                    }
                });
    }

    @Override
    public VerifyParams getVerifyParams() {
        // Built from the same argument bundle the status query reads.
        return VerifyParams.from(getArguments());
    }
}
