/*
 * Starts an installment-pay process and then asks the server to create the installment order for
 * the order id passed in the arguments. onInit reads the required "order" argument and, only on a
 * fresh start, calls startProcess. Its success callback stores the process id and then calls
 * createOrder, so the order request always carries a process id. A result with pay types is passed
 * to the view in a Bundle under "processId", "orderDetailInfo" and "order", the keys
 * InstallmentPresenter reads. The guide-open info is also saved in session storage under the
 * process id. Failures of either request go to the view's handleError.
 */
package com.norlatix.installment.ui2;

import android.os.Bundle;
import android.text.TextUtils;

import com.norlatix.common.base.BasePresenter;
import com.norlatix.common.data.CertificateManager;
import com.norlatix.common.http.ApiFactory;
import com.norlatix.common.http.RequestCallback;
import com.norlatix.common.rx.Observables;
import com.norlatix.common.utils.LogUtils;
import com.norlatix.counter.model.GuideOpenInfo;
import com.norlatix.fingerprint.utils.FingerprintUtils;
import com.norlatix.installment.api.InstallmentApi;
import com.norlatix.installment.model.InstallmentOrderInfo;
import com.norlatix.wallet.api.ProcessInfo;
import com.norlatix.wallet.process.ProcessHelper;

public class CreateOrderPresenter extends BasePresenter<OrderContract.View2> implements OrderContract.Presenter {
    private static final String LOG_TAG = "installment_createOrder";

    /**
     * Set from the "order" argument by readArguments, which rejects an empty value, so it is
     * non-empty once onInit returns.
     */
    private String mOrderId;

    /**
     * Set only by the start-process success callback and null before it; nothing here sets it when
     * onInit restores from saved state.
     */
    private String mProcessId;

    public CreateOrderPresenter() {
        super(OrderContract.View2.class);
    }

    @Override
    public String getProcessId() {
        return mProcessId;
    }

    @Override
    public String getOrder() {
        return mOrderId;
    }

    @Override
    protected void onInit(Bundle savedState) {
        super.onInit(savedState);
        LogUtils.log(LOG_TAG, "create order init, savedState is null : " + (savedState == null));
        // Runs before startProcess so mOrderId is set before createOrder can send it; an empty
        // order id throws here and stops init.
        readArguments();
        // Only start a new process when not restoring from a saved state
        if (savedState == null) {
            startProcess();
        }
    }

    private void createOrder() {
        LogUtils.log(LOG_TAG, "create order");
        // Card id and certificate hash are read from the shared certificate data when the request
        // is built and sent with the process and order ids.
        CertificateManager.CertificateData certificateData = CertificateManager.CertificateData.get();
        String cardId = certificateData.getCardId();
        String certificateHash = certificateData.getCertificateHash();

        Observables.subscribe(
                ApiFactory.create(InstallmentApi.class).createInstallment(
                        mProcessId,
                        mOrderId,
                        cardId,
                        certificateHash), new RequestCallback<InstallmentOrderInfo>(getContext()) {
                    @Override
                    protected void handleSuccess(InstallmentOrderInfo detail) {
                        LogUtils.log(LOG_TAG, "create order success");
                        // With no pay types there is nothing to choose, so the server's message is
                        // shown instead of the detail screen.
                        if (detail.getPayTypes() == null || detail.getPayTypes().isEmpty()) {
                            LogUtils.log(LOG_TAG, "pay type list is empty, show message");
                            getView().showMessage(detail.getMessage());
                        } else {
                            if(detail != null && detail.mGuideOpenInfo != null) {
                                //判断是否指纹支付
                                if(detail.mGuideOpenInfo.isFingerprintGuide()
                                        && !isFingerprintGuideSupported(detail.mGuideOpenInfo)) {
                                    // Blanks the guide pay type when the protocol title or url is
                                    // missing or fingerprint is not available for this user, so
                                    // the stored info no longer names that type.
                                    detail.mGuideOpenInfo.mGuidePayType = "";
                                }
                                // Stored under the process id with key "guideOpen", so it is tied
                                // to this process.
                                getSession().getStorage().put(
                                        mProcessId, "guideOpen", detail.mGuideOpenInfo);
                            }
                            // These keys are the ones InstallmentPresenter.onInit reads back.
                            Bundle args = new Bundle();
                            args.putString("processId", mProcessId);
                            args.putSerializable("orderDetailInfo", detail);
                            args.putString("order", mOrderId);
                            getView().showOrderDetail(args);
                        }
                    }

                    @Override
                    protected void handleError(int code, String message, Throwable e) {
                        super.handleError(code, message, e);
                        LogUtils.log(LOG_TAG, "create order failed, errCode: "
                                + code
                                + ", errDesc: "
                                + message,
                                e);
                        getView().handleError(code, message, e);
                    }
                });
    }

    /**
     * Precondition: the arguments must hold a non-empty "order"; otherwise
     * IllegalArgumentException is thrown.
     */
    private void readArguments() {
        Bundle args = getArguments();
        mOrderId = args.getString("order");
        if (TextUtils.isEmpty(mOrderId)) {
            throw new IllegalArgumentException("order is null");
        }
    }

    private void startProcess() {
        LogUtils.log(LOG_TAG, "create order start process");
        // Starts a process of type "INSTALLMENT_PAY" with an empty extra value; the order is
        // created only from this request's success callback.
        ProcessHelper.startProcess(getSession(), "INSTALLMENT_PAY", "",
                new RequestCallback<ProcessInfo>(getContext()) {
                    @Override
                    protected void handleSuccess(ProcessInfo processInfo) {
                        super.handleSuccess(processInfo);
                        LogUtils.log(LOG_TAG,
                                "installment start process success, type: "
                                        + processInfo.mProcessType);
                        mProcessId = processInfo.mProcessId;
                        // Called only after mProcessId is assigned, because createInstallment
                        // needs it.
                        createOrder();
                    }

                    @Override
                    protected void handleError(int code, String message,
                            Throwable e) {
                        super.handleError(code, message, e);
                        LogUtils.log(LOG_TAG, "installment start process failed code : " + code + " ; errDesc : " + message, e);
                        getView().handleError(code, message, e);
                    }
                });
    }

    /**
     * True only when the protocol title and url are both non-empty and FingerprintUtils reports
     * fingerprint available for the session's user.
     */
    private boolean isFingerprintGuideSupported(GuideOpenInfo guideInfo){
        return !TextUtils.isEmpty(guideInfo.mProtocolTitle)
                && !TextUtils.isEmpty(guideInfo.mProtocolUrl)
                && FingerprintUtils.isAvailable(getContext(), getSession().getUserId());
    }
}
