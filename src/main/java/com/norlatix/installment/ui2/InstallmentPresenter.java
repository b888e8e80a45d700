/*
 * Drives the installment pay-type screen from an order detail created earlier. onInit reads
 * "processId", "orderDetailInfo" and "order" from the arguments and shows the FAQ, pay types and
 * any dialog. refresh and parseInstallmentList replace mOrderDetail and reset the selection to the
 * default position. Changing the pay type clears the fetched agreements. confirmPay saves the
 * agreement ids in session storage and asks the server to check the choice. On success it builds a
 * counter order and Bundle for the view's startCounter, to pay with a bound card or to bind one
 * first. Coupons are found by the selected term's coupon id in the order's coupon list.
 */
package com.norlatix.installment.ui2;

import android.os.Bundle;
import android.text.TextUtils;

import com.norlatix.common.base.BasePresenter;
import com.norlatix.common.data.CertificateManager;
import com.norlatix.common.http.ApiFactory;
import com.norlatix.common.http.BaseResponse;
import com.norlatix.common.http.RequestCallback;
import com.norlatix.common.rx.Observables;
import com.norlatix.common.utils.LogUtils;
import com.norlatix.common.utils.ToastUtils;
import com.norlatix.counter.model.BindCardDiscount;
import com.norlatix.counter.model.Coupon;
import com.norlatix.counter.model.PayType;
import com.norlatix.counter.model.CouponHelper;
import com.norlatix.installment.api.InstallmentApi;
import com.norlatix.installment.model.InstallmentAgreements;
import com.norlatix.installment.model.InstallmentAmount;
import com.norlatix.installment.model.InstallmentOrderInfo;
import com.norlatix.installment.model.InstallmentPayType;
import com.norlatix.installment.model.InstallmentTerm;
import com.norlatix.wallet.dialog.DialogHelper;

import java.util.ArrayList;

import org.json.JSONObject;

public class InstallmentPresenter extends BasePresenter<InstallmentContract.View2>
                                                implements InstallmentContract.Presenter {
    private static final String LOG_TAG = "installmentPs";

    /**
     * Not set by onInit; only the select methods, refresh and parseInstallmentList assign it.
     * Payment, agreement and amount calls read the bank, bind id and term from it.
     */
    private InstallmentPayType mSelectedPayType;
    /**
     * Agreements from the last fetch for the current pay type; null means none, and getAgreementId
     * then returns InstallmentAgreements.ALL.
     */
    private InstallmentAgreements mAgreement;
    private String mProcessId;
    private String mOrder;
    /**
     * Replaced by refresh and parseInstallmentList; source of price, title, trade id, FAQ url and
     * coupons for the counter.
     */
    private InstallmentOrderInfo mOrderDetail;

    public InstallmentPresenter() {
        super(InstallmentContract.View2.class);
    }

    @Override
    protected void onInit(Bundle savedState) {
        super.onInit(savedState);
        // The arguments come from CreateOrderPresenter's showOrderDetail Bundle; "orderDetailInfo"
        // must be present since it is used at once.
        Bundle args = getArguments();
        mProcessId = args.getString("processId");
        mOrderDetail = (InstallmentOrderInfo) args.getSerializable("orderDetailInfo");
        mOrder = args.getString("order");

        getView().showFaq(mOrderDetail.getFaqUrl());
        getView().showPayTypes(
                mOrderDetail.getPayTypes(), mOrderDetail.getCoupons(), mOrderDetail.getDefaultPosition());

        // Any server dialog is shown on top of the pay types.
        DialogHelper.DialogInfo dialogInfo = mOrderDetail.getDialogInfo();
        if (dialogInfo != null) {
            getView().showDialogInfo(dialogInfo);
        }
    }

    @Override
    public void refresh() {
        LogUtils.log(LOG_TAG, "refresh");
        CertificateManager.CertificateData certificateData = CertificateManager.CertificateData.get();
        String cardId = certificateData.getCardId();
        String certificateHash = certificateData.getCertificateHash();
        // Sends the same create request as CreateOrderPresenter, using the stored process and
        // order ids and current certificate data.
        Observables.subscribe(ApiFactory.create(InstallmentApi.class)
                        .createInstallment(mProcessId, mOrder, cardId, certificateHash),
                new RequestCallback<InstallmentOrderInfo>(getContext()) {
                    @Override
                    protected void handleSuccess(InstallmentOrderInfo detail) {
                        LogUtils.log(LOG_TAG, "refresh success");
                        mOrderDetail = detail;
                        // When the new detail carries a dialog, only the dialog is shown; the
                        // selection and pay-type list on screen are left as they were.
                        if (mOrderDetail.getDialogInfo() != null) {
                            getView().showDialogInfo(mOrderDetail.getDialogInfo());
                        } else {
                            // Resets the selection to the default position, e.g. defaultPosition 1
                            // selects the second pay type.
                            mSelectedPayType = mOrderDetail.getPayTypes().get(mOrderDetail.getDefaultPosition());
                            getView().showPayTypes(
                                    mOrderDetail.getPayTypes(),
                                    mOrderDetail.getCoupons(),
                                    mOrderDetail.getDefaultPosition());
                        }
                    }

                    @Override
                    protected void handleError(int code, String message, Throwable throwable) {
                        super.handleError(code, message, throwable);
                        LogUtils.log(LOG_TAG, "refresh failed, errCode: "
                                + code
                                + ", errDesc: "
                                + message,
                                throwable);
                        // On failure the dialog of the detail held before the request is shown.
                        getView().showDialogInfo(mOrderDetail.getDialogInfo());
                    }
                });
    }

    @Override
    public void parseInstallmentList(String data) {
        // Logs only whether the data is empty, not its content.
        LogUtils.log(LOG_TAG, "data is empty : " + TextUtils.isEmpty(data) + "");
        try {
            // mOrderDetail is replaced only after parsing succeeds. Any exception, such as bad JSON
            // or an out-of-range default position, is only logged and the view is not updated.
            InstallmentOrderInfo detail = new InstallmentOrderInfo();
            detail.doParse(new JSONObject(data));
            InstallmentPayType selected = detail.getPayTypes().get(detail.getDefaultPosition());
            mOrderDetail = detail;
            mSelectedPayType = selected;
            getView().showPayTypes(
                    mOrderDetail.getPayTypes(),
                    mOrderDetail.getCoupons(),
                    mOrderDetail.getDefaultPosition());
        } catch (Exception e) {
            LogUtils.log(LOG_TAG, "parse intallment list failed", e);
        }
    }

    @Override
    public void selectPayType(InstallmentPayType payType) {
        // Reference comparison: picking the same object again keeps the fetched agreements. Unlike
        // selectPayTypeWithCoupon, this does not refresh the amount.
        if (payType != mSelectedPayType) {
            mAgreement = null;
        }
        mSelectedPayType = payType;
    }

    @Override
    public void selectPayTypeWithCoupon(InstallmentPayType payType, InstallmentTerm term) {
        mSelectedPayType = payType;

        // agreement 的找回逻辑依赖了 bankId，切换卡以后去掉 agreements 记录
        mAgreement = null;

        // Recomputes the amount from the new pay type's selected term and coupon.
        updateAmountInfo();
    }

    @Override
    public void fetchAgreement() {
        if (mSelectedPayType == null) {
            LogUtils.log(LOG_TAG, "fetchAgreement, payType is null");
            return;
        }

        // Progress is keyed by RESULT_CODE_BIND_CARD and turned off in both callbacks.
        getView().handleProgress(InstallmentContract.RESULT_CODE_BIND_CARD, true);
        Observables.subscribe(
                ApiFactory.create(InstallmentApi.class).
                        queryAgreements(mProcessId,
                                mSelectedPayType.mBankId,
                                mSelectedPayType.mBindId,
                                mSelectedPayType.getSelectedTerm()),
                new RequestCallback<InstallmentAgreements>(getContext()) {

                    @Override
                    protected void handleSuccess(InstallmentAgreements agreement) {
                        getView().handleProgress(InstallmentContract.RESULT_CODE_BIND_CARD, false);
                        if (agreement != null
                                && !agreement.getAgreements().isEmpty()) {
                            getView().showAgreement(agreement);
                        } else {
                            ToastUtils.showToastById(InstallmentPresenter.this.getContext(),
                                    com.norlatix.installment.R.string.norlatix_credit_load_agreement_failed_tips);
                        }
                        // Stored even when null or empty; a null result makes confirmPay fall back
                        // to InstallmentAgreements.ALL.
                        mAgreement = agreement;
                    }

                    @Override
                    protected void handleError(int code, String message,
                            Throwable throwable) {
                        super.handleError(code, message, throwable);
                        getView().handleProgress(InstallmentContract.RESULT_CODE_BIND_CARD, false);
                        ToastUtils.showToastById(InstallmentPresenter.this.getContext(),
                                com.norlatix.installment.R.string.norlatix_credit_load_agreement_failed_tips);
                        LogUtils.log(LOG_TAG, "fetchAgreement failed, " + "errCode: "
                                + code + ", errDesc: " + message,
                                throwable);
                    }
                });
    }

    @Override
    public void confirmPay() {
        // Progress id -1 is cleared in both callbacks of checkInstallment.
        getView().handleProgress(-1, true);
        String agreementIds = getAgreementId();
        // Saved under the process id before the check request.
        getSession().getStorage().put(mProcessId, "agreementId", (Object) agreementIds);
        checkInstallment();
    }

    private void checkInstallment() {
        // The server checks pay type, term, bank, bind id and coupon id; the coupon id is null
        // when no term is selected.
        Observables.subscribe(ApiFactory.create(InstallmentApi.class).
                        uploadInstallment(
                                mSelectedPayType.mPayType,
                                mSelectedPayType.getSelectedTerm(),
                                mProcessId,
                                mSelectedPayType.mBankId,
                                mSelectedPayType.mBindId,
                                getCouponId()),
                new RequestCallback<BaseResponse>(getContext()) {

                    @Override
                    protected void handleError(int errCode, String errDesc,
                            Throwable e) {
                        super.handleError(errCode, errDesc, e);
                        getView().handleProgress(-1, false);
                        LogUtils.log(LOG_TAG,
                                "check user selected installment failed, errCode: "
                                        + errCode + ", errDesc: " + errDesc);
                        ToastUtils.showToast(InstallmentPresenter.this.getContext(), errDesc);
                    }

                    @Override
                    protected void handleSuccess(BaseResponse destiny) {
                        super.handleSuccess(destiny);
                        LogUtils.log(LOG_TAG, "check user selected installment success, type: "
                                + mSelectedPayType.mPayType);
                        getView().handleProgress(-1, false);
                        // A bound card goes straight to pay, a card that needs binding goes to
                        // bind, and any other type shows a server-error toast and stops.
                        if (mSelectedPayType.isBoundCard()) {
                            handlePay();
                        } else if (mSelectedPayType.needBindCard()) {
                            handleBindCard();
                        } else {
                            LogUtils.log(LOG_TAG, "pay type is error");
                            ToastUtils.showToastById(InstallmentPresenter.this.getContext(),
                                    com.norlatix.installment.R.string.norlatix_error_server);
                        }
                    }
                });
    }

    private void handleBindCard() {
        LogUtils.log(LOG_TAG, "handle bind card");
        Bundle args = new Bundle();
        ArrayList<BindCardDiscount> discountList =
                mSelectedPayType.mBindCardDisCountList;
        // The discount list is added only when the pay type has one.
        if (discountList != null) {
            args.putSerializable("bindCardDiscountList", discountList);
        }
        startCounter(true, args);
    }

    private void handlePay() {
        LogUtils.log(LOG_TAG, "handle pay");
        startCounter(false, new Bundle());
    }

    private void startCounter(boolean isBindCard, Bundle args) {
        // A one-element list, so the counter offers only the chosen pay type.
        ArrayList<PayType> payTypes = new ArrayList<>();
        payTypes.add(mSelectedPayType);

        // Let the pay type support the first coupon and force its selection
        mSelectedPayType.mSupportCouponList.add(0);
        mSelectedPayType.mForceSelectCoupon = true;
        mSelectedPayType.mForceCouponIndex = 0;
        // The pay type is passed with its agreements list emptied.
        mSelectedPayType.mAgreements.clear();

        com.norlatix.counter.model.CounterOrder orderInfo = new com.norlatix.counter.model.CounterOrder();
        orderInfo.mPrice = mOrderDetail.getPrice();
        orderInfo.mPayTypes = payTypes;
        orderInfo.mPreSelectedPayType = mSelectedPayType;

        // The coupon is looked up by the selected term's coupon id; "couponList" and mCouponTypes
        // are set only when a coupon is found.
        Coupon selectedCoupon = CouponHelper.findCoupon(getCouponId(), mOrderDetail.getCoupons());
        orderInfo.mPreSelectedCoupon = selectedCoupon;

        ArrayList<Coupon> couponTypes = new ArrayList<>();
        if (selectedCoupon != null) {
            couponTypes.add(selectedCoupon);
        }
        orderInfo.mAnnouncement = mOrderDetail.getAnnouncement();
        if (!couponTypes.isEmpty()) {
            orderInfo.mCouponTypes = couponTypes;
            args.putSerializable("couponList", couponTypes);
        }
        orderInfo.mFaqUrl = mOrderDetail.getFaqUrl();
        orderInfo.mTradeId = mOrderDetail.getTradeId();
        orderInfo.mTitle = mOrderDetail.getTitle();

        InstallmentTerm term = mSelectedPayType.getSelectedTermInfo();
        // The combination list is sent only when the term names more than one coupon index.
        if (term != null && term.mReduceCouponList.size() > 1) {
            args.putSerializable("combinationCouponList", getCombinationCoupons(term));
        }

        args.putSerializable("order", orderInfo);
        args.putString("processId", mProcessId);
        args.putSerializable("payTypes", payTypes);

        // "amount" is the full order price, before any coupon discount.
        args.putLong("amount", mOrderDetail.getPrice());
        args.putString("tradeId", mOrderDetail.getTradeId());
        args.putString("orderDesc", mOrderDetail.getTitle());
        args.putString("announcement", mOrderDetail.getAnnouncement());
        args.putString("bankId", mSelectedPayType.mBankId);
        args.putInt("installmentTerm", mSelectedPayType.getSelectedTerm());
        getView().startCounter(isBindCard, args);
    }

    private ArrayList<Coupon> getCombinationCoupons(InstallmentTerm term) {
        if (term == null) {
            return null;
        }

        ArrayList<Coupon> combinationCouponList = new ArrayList<>();
        // Each entry is an index into the order's coupon list, kept in order, e.g. indices [2, 0]
        // give coupons 2 then 0.
        for (int i = 0; i < term.mReduceCouponList.size(); i++) {
            int index = term.mReduceCouponList.get(i);
            combinationCouponList.add(mOrderDetail.getCoupons().get(index));
        }

        return combinationCouponList;
    }

    private String getCouponId() {
        // The coupon id comes from the pay type's selected term; with no term it is null.
        InstallmentTerm term = mSelectedPayType.getSelectedTermInfo();
        if (term != null) {
            return term.mCouponId;
        }
        return null;
    }

    private void updateAmountInfo() {
        InstallmentAmount result = new InstallmentAmount();
        Coupon callCoupon = CouponHelper.findCoupon(getCouponId(), mOrderDetail.getCoupons());

        result.setAmount(mOrderDetail.getPrice());
        if (callCoupon != null) {
            // A negative discount counts as 0 and the amount never drops below 0, e.g. price 10000
            // with discount 1500 gives 8500, with discount 12000 gives 0.
            long discount = Math.max(callCoupon.getDiscount(), 0);
            long price = Math.max(0, mOrderDetail.getPrice() - discount);
            result.setDiscount(discount).setAmount(price);
        }
        // Fee is always the full price; amount holds the price after any discount.
        result.setLabel(mOrderDetail.getTitle()).setFee(mOrderDetail.getPrice());

        getView().showAmountInfo(result);
        // The agreement count comes from the selected pay type, not from the fetched agreements.
        getView().showAgreementNum(mSelectedPayType.mAgreementNum);
    }

    /**
     * Returns the ids of the fetched agreements, or the default value when none were fetched.
     */
    private String getAgreementId() {
        if (mAgreement == null) {
            return InstallmentAgreements.ALL;
        }
        return mAgreement.getAgreementIds();
    }
}
