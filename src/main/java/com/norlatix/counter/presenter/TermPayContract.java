/*
 * The calls TermPayPresenter makes on its page. It first hands over the process through
 * initProcess, then pushes the loaded order's amount, description, info, FAQ, note, pay types and
 * dialog. At the end it sends either a retention offer or the navigation that closes the page.
 */
package com.norlatix.counter.presenter;

import android.os.Bundle;

import com.norlatix.common.base.BaseActivity;
import com.norlatix.common.base.BaseFragment;
import com.norlatix.sdk.common.base.IHandleError;
import com.norlatix.sdk.common.base.IHandleProgress;
import com.norlatix.sdk.common.base.IView;
import com.norlatix.counter.data.OrderInfo;
import com.norlatix.counter.model.PayItem;
import com.norlatix.counter.model.RetentionInfo;
import com.norlatix.installment.model.InstallmentAgreements.Agreement;

import java.util.List;

import callback.PaymentCallback;

public class TermPayContract {

    /**
     * The term counter page. The last three are the page's own (BaseFragment) steps.
     */
    public interface View extends IView, IHandleProgress, IHandleError, PaymentCallback {

        void initProcess(Bundle orderInfo);

        /**
         * previousId is the id of the pay type to mark as chosen among payTypes.
         */
        void showPayTypes(List<PayItem> payTypes, String previousId);

        void showOrderInfo(OrderInfo orderInfo);

        void showOrderDescription(String descriptionText);

        void updateOrderAmount(long orderAmount);

        void showPayType(PayItem payType);

        void showFaq(String url);

        void showNoteInfo(String message);

        /**
         * data is the order's termPayDialog object as JSON text, or null when the order has none.
         */
        void showTermPayDialog(String data);

        void showAgreements(List<Agreement> agreements);

        void showRetentionDialog(RetentionInfo info);

        void startFragmentForResult(Class<? extends BaseFragment> fragmentClass, Bundle bundle,
                int requestCode, String audient, Class<? extends BaseActivity> targetActivity);

        void setResult(int resultCode, Bundle data);

        void finish();
    }
}
