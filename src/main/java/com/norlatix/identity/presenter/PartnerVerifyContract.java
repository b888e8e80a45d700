/*
 * Pairs the partner-verification view, which gets one callback per status outcome or an error,
 * with a presenter that also supplies the verification parameters.
 */
package com.norlatix.identity.presenter;

import com.norlatix.sdk.common.base.IHandleError;
import com.norlatix.sdk.common.base.IPresenter;
import com.norlatix.sdk.common.base.IView;
import com.norlatix.wallet.model.identity.VerifyParams;

/**
 * A partner's request to check the user's identity against the partner's data.
 */
public interface PartnerVerifyContract {

    interface View2 extends IView, IHandleError {
        /**
         * skipSuccess and processId are taken from the status answer when the identity is not
         * verified.
         */
        void onIdentityNotVerified(boolean skipSuccess, String processId);

        void onVerifyNotMatch();

        void onVerifyMatched(String data);

        void onVerifyNeedReview(String data);
    }

    interface Presenter extends IPresenter {
        VerifyParams getVerifyParams();
    }
}
