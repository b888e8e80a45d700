/*
 * Defines what the installment pay-type screen and its presenter may call on each other. It also
 * holds the request and result codes shared with the screens it opens. The presenter reloads or
 * parses the order detail, records the chosen pay type, fetches agreements and confirms payment.
 * The view shows the FAQ, pay types with coupons, amount, agreements and dialogs, and opens the
 * counter.
 */
package com.norlatix.installment.ui2;

import android.os.Bundle;

import com.norlatix.common.base.IMessageView;
import com.norlatix.sdk.common.base.IPresenter;
import com.norlatix.sdk.common.base.IHandleProgress;
import com.norlatix.sdk.common.base.IView;
import com.norlatix.counter.model.Coupon;
import com.norlatix.installment.model.InstallmentAgreements;
import com.norlatix.installment.model.InstallmentAmount;
import com.norlatix.installment.model.InstallmentPayType;
import com.norlatix.installment.model.InstallmentTerm;
import com.norlatix.wallet.dialog.DialogHelper;

import java.util.List;

public class InstallmentContract {

    /**
     * Request and result codes for the bind-card and pay screens; InstallmentPresenter also uses
     * RESULT_CODE_BIND_CARD as the progress id while agreements load.
     */
    public static final int REQUEST_CODE_BIND_CARD = 1001;
    public static final int REQUEST_CODE_PAY = 1002;
    public static final int RESULT_CODE_BIND_CARD = 101;
    public static final int RESULT_CODE_PAY = 102;

    /**
     * 分期付款 presenter
     */
    public interface Presenter extends IPresenter {

        void refresh();

        /**
         * data is the JSON text of an order detail, parsed into a new InstallmentOrderInfo.
         */
        void parseInstallmentList(String data);

        void selectPayType(InstallmentPayType payType);

        /**
         * Also refreshes the amount shown, including the coupon discount of the pay type's
         * selected term.
         */
        void selectPayTypeWithCoupon(InstallmentPayType payType, InstallmentTerm term);

        void fetchAgreement();

        void confirmPay();

    }

    /**
     * 分期付款 view
     */
    public interface View2
                                    extends IView, IHandleProgress, IMessageView {

        void showFaq(String faqUrl);

        void showPayTypes(List<InstallmentPayType> payTypes, List<Coupon> couponList, int defaultPos);

        void showAmountInfo(InstallmentAmount amountInfo);

        void showAgreement(InstallmentAgreements agreement);

        /**
         * bindCard is true when the chosen pay type needs a card bound first and false when it
         * already has one.
         */
        void startCounter(boolean bindCard, Bundle args);

        void showAgreementNum(int agreementNum);

        void showDialogInfo(DialogHelper.DialogInfo dialogInfo);
    }

}
