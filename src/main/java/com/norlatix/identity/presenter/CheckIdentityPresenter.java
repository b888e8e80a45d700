/*
 * The status request runs only on a fresh start; a presenter recreated with saved state skips it.
 * Both requests go through TaskRunner with RequestCallbacks. On success they save the verified
 * flag in the session through IdentityStatusStore before telling the view, and on failure they
 * pass the error to the view's handleError. getVerifyParams builds the verifier's input from the
 * same arguments.
 */
package com.norlatix.identity.presenter;

import android.app.Activity;
import android.os.Bundle;

import com.norlatix.common.base.BasePresenter;
import com.norlatix.common.http.ApiFactory;
import com.norlatix.common.http.RequestCallback;
import com.norlatix.common.task.TaskRunner;
import com.norlatix.identity.data.IdentityStatusResult;
import com.norlatix.wallet.model.identity.VerifyParams;

import api.IdentityStatusApi;
import store.IdentityStatusStore;

/**
 * Asks the server for the user's identity status when started: a verified identity matches,
 * any other needs a verification, whose result is then handed to the server.
 */
public class CheckIdentityPresenter extends BasePresenter<IdentityContract.IdentityStatusView>
        implements IdentityContract.IdentityPresenter {

    public CheckIdentityPresenter() {
        super(IdentityContract.IdentityStatusView.class);
    }

    @Override
    protected void onInit(Bundle savedState) {
        // With saved state nothing is queried again, so the view gets neither onIdentityMatch nor
        // onIdentityNotMatch this time.
        if (savedState != null) {
            return;
        }
        // Sent with this app's package name, null, and the "miref" argument.
        TaskRunner.enqueue(ApiFactory.create(IdentityStatusApi.class)
                        .getIdentityStatus(getContext().getPackageName(), null, getArguments().getString("miref")),
                new RequestCallback<IdentityStatusResult>(getContext()) {
                    @Override
                    protected void handleSuccess(IdentityStatusResult result) {
                        IdentityStatusStore.saveIdVerified(getSession(), result.mIsIdVerified);
                        // Only mIsIdVerified decides the branch; the other status fields are not
                        // read here.
                        if (result.mIsIdVerified) {
                            getView().onIdentityMatch();
                        } else {
                            getView().onIdentityNotMatch();
                        }
                    }

                    @Override
                    protected void handleError(int errorCode, String errorDesc, Throwable t) {
                        super.handleError(errorCode, errorDesc, t);
                        getView().handleError(errorCode, errorDesc, t);
                    }
                });
    }

    @Override
    public VerifyParams getVerifyParams() {
        return VerifyParams.from(getArguments());
    }

    @Override
    public void submitVerifyResult(Bundle data) {
        // Sends the verifier's "message" under the process id taken from the arguments.
        TaskRunner.enqueue(ApiFactory.create(IdentityStatusApi.class)
                        .submitVerifyResult(getArguments().getString("processId"), data.getString("message")),
                new RequestCallback<IdentityStatusResult>(getContext()) {
                    @Override
                    protected void handleSuccess(IdentityStatusResult result) {
                        // Stored as verified on any successful submission, whatever status the
                        // server returns.
                        IdentityStatusStore.saveIdVerified(getSession(), true);
                        // The same bundle the verifier handed in is returned with RESULT_OK.
                        getView().returnResult(Activity.RESULT_OK, data);
                    }

                    @Override
                    protected void handleError(int errorCode, String errorDesc, Throwable t) {
                        super.handleError(errorCode, errorDesc, t);
                        getView().handleError(errorCode, errorDesc, t);
                    }
                });
    }
}
