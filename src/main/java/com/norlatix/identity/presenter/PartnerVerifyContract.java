package com.norlatix.identity.presenter;

import com.norlatix.common.base.IErrorView;
import com.norlatix.sdk.common.base.IPresenter;
import com.norlatix.sdk.common.base.IView;
import com.norlatix.wallet.model.identity.VerifyParams;

/**
 * A partner's request to check the user's identity against the partner's data.
 */
public interface PartnerVerifyContract {

    interface View2 extends IView, IErrorView {
        void onIdentityNotVerified(boolean skipSuccess, String processId);

        void onVerifyNotMatch();

        void onVerifyMatched(String data);

        void onVerifyNeedReview(String data);
    }

    interface Presenter extends IPresenter {
        VerifyParams getVerifyParams();
    }
}
