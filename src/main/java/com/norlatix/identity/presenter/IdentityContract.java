package com.norlatix.identity.presenter;

import android.os.Bundle;

import com.norlatix.sdk.common.base.IHandleError;
import com.norlatix.sdk.common.base.IPresenter;
import com.norlatix.sdk.common.base.IView;
import com.norlatix.wallet.model.identity.VerifyParams;

/**
 * Checking that the signed-in user's identity is verified, and verifying it when it is not.
 */
public interface IdentityContract {

    interface IdentityStatusView extends IView, IHandleError {
        void onIdentityMatch();

        void onIdentityNotMatch();

        /** The end of the check after a verification: RESULT_OK or RESULT_CANCELED with data. */
        void returnResult(int status, Bundle data);
    }

    interface IdentityPresenter extends IPresenter {
        VerifyParams getVerifyParams();

        /** Hands the verification's result ("message") to the server. */
        void submitVerifyResult(Bundle data);
    }
}
