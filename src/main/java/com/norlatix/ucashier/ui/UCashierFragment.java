/*
 * onCreateView inflates the screen and loads the order. showOrder fills in the merchant, product
 * and amount, starts the countdown and adds one radio button per pay type that maps to a known
 * channel. choose records the picked pay type; when that type lists wallet ways to pay, it swaps
 * in a ChooseWalletPayTypeFragment, whose pick comes back through onPayTypeSelected. pay builds a
 * fresh channel for the chosen type and hands it the pay data and a PayAction, through which the
 * channel starts its pages from this fragment and reports its result. Every exit (load error,
 * expiry, cancel or channel result) goes through finishWithResult, which acts only once.
 */
package com.norlatix.ucashier.ui;

import android.app.Activity;
import android.app.Fragment;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.norlatix.channel.CHANNEL;
import com.norlatix.channel.Function;
import com.norlatix.channel.IChannel;
import com.norlatix.channel.IPayAction;
import com.norlatix.channel.IPrepareChannel;
import com.norlatix.channel.IProcessableChannel;
import com.norlatix.channel.norlatix.CreditCardInstallmentChannel;
import com.norlatix.channel.norlatix.NorlatixChannel;
import com.norlatix.channel.norlatix.XmTermChannel;
import com.norlatix.channel.ums.AlipayMiniPro;
import com.norlatix.channel.ums.WxPayMiniPro;
import com.norlatix.channel.union.NFCChannel;
import com.norlatix.channel.union.UnionChannel;
import com.norlatix.common.http.ApiFactory;
import com.norlatix.common.http.RequestCallback;
import com.norlatix.common.utils.LogUtils;
import com.norlatix.common.rx.Observables;
import com.norlatix.common.utils.AmountUtils;
import com.norlatix.common.utils.ToastUtils;
import com.norlatix.sdk.app.AccountProviderHolder;
import com.norlatix.ucashier.api.UCashierApi;
import com.norlatix.ucashier.data.UCashierKeys;
import com.norlatix.ucashier.data.UCashierOrder;
import com.norlatix.ucashier.data.WalletPayTypeItem;
import com.norlatix.ucashier.utils.CountdownTimer;
import com.norlatix.wallet.R;

/**
 * The cashier: shows the order (amount, merchant, time left) and the pay types the server offers
 * for it, hands the chosen one to its channel and returns the channel's result to the caller
 * ("code" 0 paid / 1 failed / 2 cancelled, "message", "result").
 */
public class UCashierFragment extends Fragment implements ChooseWalletPayTypeFragment.OnPayTypeSelectedListener {
    static final String TAG = "UCashier_Fragment";

    private TextView mCountdownView;
    private RadioGroup mPayTypesView;
    private Button mPayButton;
    private UCashierOrder mOrder;
    private UCashierOrder.PayType mPayType;
    private WalletPayTypeItem mWalletPayType;
    private IChannel mChannel;
    private IPayAction mPayAction;
    /**
     * Set by the first finishWithResult; results, expiries and cancels that come after it are
     * ignored.
     */
    private boolean mDone;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.ucashier_fragment, container, false);
        mCountdownView = view.findViewById(R.id.ucashier_countdown);
        mPayTypesView = view.findViewById(R.id.ucashier_pay_types);
        mPayButton = view.findViewById(R.id.ucashier_pay);
        // Stays disabled until choose picks a usable pay type.
        mPayButton.setEnabled(false);
        mPayButton.setOnClickListener(v -> pay());
        loadOrder(view);
        return view;
    }

    private void loadOrder(View view) {
        // A missing argument bundle or an empty order id ends the cashier at once with code 1.
        String order = getArguments() != null ? getArguments().getString(UCashierKeys.KEY_ORDER) : null;
        if (TextUtils.isEmpty(order)) {
            finishWithResult(1, "order is empty", "");
            return;
        }
        Observables.subscribe(ApiFactory.create(UCashierApi.class).getOrder(order),
                new RequestCallback<UCashierOrder>(getActivity()) {
                    @Override
                    protected void handleSuccess(UCashierOrder response) {
                        // The request may finish after the fragment has left its activity; isAdded
                        // keeps getString and the view updates from running then.
                        if (isAdded()) {
                            showOrder(view, response);
                        }
                    }

                    @Override
                    protected void handleError(int errorCode, String errorDesc, Throwable throwable) {
                        super.handleError(errorCode, errorDesc, throwable);
                        if (isAdded()) {
                            ToastUtils.showToast(getActivity(), getString(R.string.ucashier_order_failed));
                            // The server's error text becomes the result message, with code 1
                            // (failed).
                            finishWithResult(1, errorDesc, "");
                        }
                    }
                });
    }

    private void showOrder(View view, UCashierOrder order) {
        mOrder = order;
        ((TextView) view.findViewById(R.id.ucashier_merchant)).setText(order.mMerchantName);
        ((TextView) view.findViewById(R.id.ucashier_product)).setText(order.mProductName);
        ((TextView) view.findViewById(R.id.ucashier_amount)).setText(
                getString(R.string.ucashier_amount, AmountUtils.format(order.mAmount)));
        // An order already out of time ends with code 1 before any countdown or pay type is set
        // up.
        if (order.mRemainingTime <= 0) {
            expire();
            return;
        }
        // The timer is driven through static calls, outside the fragment, which is why
        // finishWithResult and onDestroy reset it.
        CountdownTimer.start(order.mRemainingTime, new CountdownTimer.CountdownCallback() {
            @Override
            public void onTick(String timeString) {
                if (isAdded()) {
                    mCountdownView.setText(getString(R.string.ucashier_countdown, timeString));
                }
            }

            @Override
            public void onFinish() {
                expire();
            }

            @Override
            public void onCancel() {
            }

            @Override
            public void onStart() {
            }
        });
        // i indexes the server's list, so mDefaultPayTypeIndex also counts skipped types: with
        // types [UNKNOWN, NORLATIX] and index 1 the NORLATIX button is checked, while index 0
        // checks nothing.
        for (int i = 0; i < order.mPayTypes.size(); i++) {
            UCashierOrder.PayType payType = order.mPayTypes.get(i);
            // Used only to decide whether the type is shown and whether it needs prepare; pay
            // creates its own channel.
            IChannel channel = createChannel(payType.mPayType);
            if (channel == null) {
                LogUtils.log(TAG, "no channel for pay type " + payType.mPayType);
                continue;
            }
            RadioButton button = new RadioButton(getActivity());
            // RadioGroup tracks checks by view id, so each button needs a distinct id.
            button.setId(View.generateViewId());
            button.setText(TextUtils.isEmpty(payType.mPayTip) ? payType.mPayName
                    : payType.mPayName + "\n" + payType.mPayTip);
            button.setOnClickListener(v -> choose(payType));
            mPayTypesView.addView(button);
            if (i == order.mDefaultPayTypeIndex) {
                button.setChecked(true);
                // choose is called directly because setChecked does not fire the click listener.
                choose(payType);
            }
            if (channel instanceof IPrepareChannel) {
                // offered only where the device can pay with it
                ((IPrepareChannel) channel).prepare(getActivity(), getArguments(), available -> {
                    if (!available) {
                        button.setVisibility(View.GONE);
                        // The comparison is by reference: the selection is cleared only when the
                        // hidden type is the current choice. choose(null) then disables Pay and
                        // removes the wallet chooser.
                        if (mPayType == payType) {
                            mPayTypesView.clearCheck();
                            choose(null);
                        }
                    }
                });
            }
        }
    }

    /**
     * Every new choice drops the earlier wallet pick, so a wallet item never outlives its pay
     * type.
     */
    private void choose(UCashierOrder.PayType payType) {
        mPayType = payType;
        mWalletPayType = null;
        mPayButton.setEnabled(payType != null);
        ChooseWalletPayTypeFragment chooser = (ChooseWalletPayTypeFragment)
                getChildFragmentManager().findFragmentById(R.id.ucashier_wallet_pay_types);
        // With wallet items [disabled, enabled, enabled] the loop stops at 1, which becomes both
        // mWalletPayType and the chooser's selection. If every item is disabled, the selection
        // falls back to 0 and Pay stays disabled.
        if (payType != null && !payType.mWalletPayTypes.isEmpty()) {
            // the first way to pay that can be used is chosen until the user picks another
            int selected = 0;
            while (selected < payType.mWalletPayTypes.size()
                    && !payType.mWalletPayTypes.get(selected).isEnabled()) {
                selected++;
            }
            if (selected < payType.mWalletPayTypes.size()) {
                mWalletPayType = payType.mWalletPayTypes.get(selected);
            } else {
                selected = 0;
                mPayButton.setEnabled(false);
            }
            // A new chooser replaces any earlier one, so it shows this pay type's items.
            chooser = new ChooseWalletPayTypeFragment();
            chooser.setItems(payType.mWalletPayTypes, selected);
            getChildFragmentManager().beginTransaction()
                    .replace(R.id.ucashier_wallet_pay_types, chooser).commit();
        } else if (chooser != null) {
            // A pay type without wallet items removes the chooser left by the previous choice.
            getChildFragmentManager().beginTransaction().remove(chooser).commit();
        }
    }

    @Override
    public void onPayTypeSelected(WalletPayTypeItem item, int position) {
        // pay now uses this item's pay info; the chooser keeps the position itself.
        mWalletPayType = item;
    }

    private static IChannel createChannel(String payType) {
        CHANNEL channel;
        try {
            // valueOf throws for names outside CHANNEL and for null, and both cases are read as no
            // channel.
            channel = CHANNEL.valueOf(payType);
        } catch (IllegalArgumentException | NullPointerException e) {
            return null;
        }
        switch (channel) {
            case NORLATIX:
                return new NorlatixChannel();
            case XIAOMI_FQ:
                return new XmTermChannel();
            case NORLATIX_CREDIT_CARD_FQ:
                return new CreditCardInstallmentChannel();
            case NORLATIX_NFC:
                return new NFCChannel();
            case UNION_PAY:
                return new UnionChannel();
            case UMS_ALIPAY_MINIPRO:
                return new AlipayMiniPro();
            case UMS_WEIXIN_MINIPRO:
                return new WxPayMiniPro();
            default:
                return null;
        }
    }

    private void pay() {
        if (mPayType == null) {
            return;
        }
        // Each tap builds a fresh channel, and the previous one is released first.
        if (mChannel != null) {
            mChannel.release();
        }
        mChannel = createChannel(mPayType.mPayType);
        // The chosen wallet item's pay info is used when it is non-empty, otherwise the pay
        // type's. For example, a balance item with empty pay info falls back to the pay type's
        // mPayInfo.
        String payData = mWalletPayType != null && !TextUtils.isEmpty(mWalletPayType.getPayInfo())
                ? mWalletPayType.getPayInfo() : mPayType.mPayInfo;
        LogUtils.log(TAG, "pay with " + mChannel.getChannel());
        mPayAction = new PayAction();
        mChannel.pay(payData, mPayAction, getArguments());
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Channels start their pages from this fragment through PayAction.start, so their results
        // arrive here; they are forwarded only to channels that process them.
        if (mChannel instanceof IProcessableChannel) {
            ((IProcessableChannel) mChannel).handleActivityResult(requestCode, resultCode, data);
        }
    }

    private void expire() {
        // onFinish can fire after the fragment has left its activity.
        if (!isAdded()) {
            return;
        }
        ToastUtils.showToast(getActivity(), getString(R.string.ucashier_order_expired));
        finishWithResult(1, "order expired", "");
    }

    void cancel() {
        // Code 2 means cancelled; the activity calls this on back.
        finishWithResult(2, "canceled", "");
    }

    private void finishWithResult(int code, String message, String result) {
        Activity activity = getActivity();
        // Without an activity nothing is marked done, so a later call can still deliver the
        // result.
        if (mDone || activity == null) {
            return;
        }
        mDone = true;
        CountdownTimer.reset();
        if (mChannel != null) {
            mChannel.release();
        }
        Intent data = new Intent()
                .putExtra("code", code)
                .putExtra("message", message)
                .putExtra("result", result);
        // Only code 0 is reported as RESULT_OK; the extras carry the detail in every case.
        activity.setResult(code == 0 ? Activity.RESULT_OK : Activity.RESULT_CANCELED, data);
        activity.finish();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // After finishWithResult the timer has already been reset.
        if (!mDone) {
            CountdownTimer.reset();
        }
    }

    /** The cashier's side of the payment in progress. */
    private class PayAction implements IPayAction {
        @Override
        public void start(Function<Fragment> func) {
            // A channel's page start is skipped once the fragment is detached.
            if (isAdded()) {
                func.apply(UCashierFragment.this);
            }
        }

        @Override
        public Object getExtra() {
            // Hands the channel the account provider registered with the SDK.
            return AccountProviderHolder.get();
        }

        @Override
        public void onResult(int code, String msg, String result) {
            LogUtils.log(TAG, "pay result " + code + ", " + msg);
            // The channel's code, message and result are passed on unchanged.
            finishWithResult(code, msg, result);
        }
    }
}
