/*
 * Shows the order amount and the installment pay types a user can choose from, then hands the
 * chosen one to the payment counter. updateCards splits the pay types the presenter sends into two
 * lists: those with a bind id and those without. Each list has its own InstallmentListAdapter, and
 * the two adapters are linked so that a selection in one clears the other. Item taps, term picks
 * and coupon taps are passed back to InstallmentPresenter. The agreement checkbox only controls
 * how the pay button looks and whether a click proceeds. Paying goes through confirmPay, and the
 * presenter answers with startCounter; the counter's result comes back to doActivityResult, which
 * either closes the page with that result or reloads the list.
 */
package com.norlatix.installment.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.StrikethroughSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.norlatix.sdk.common.base.IPresenter;
import com.norlatix.common.component.ProgressButton;
import com.norlatix.common.entry.EntryManager;
import com.norlatix.common.ui.pub.BasePaymentFragment;
import com.norlatix.common.utils.AmountUtils;
import com.norlatix.common.utils.LogUtils;
import com.norlatix.counter.model.Coupon;
import com.norlatix.installment.R;
import com.norlatix.installment.component.CollapsibleCheckBox;
import com.norlatix.installment.component.InstallmentFeeViewHolder;
import com.norlatix.installment.component.InstallmentViewHolder;
import com.norlatix.installment.model.InstallmentAgreements;
import com.norlatix.installment.model.InstallmentAmount;
import com.norlatix.installment.model.InstallmentPayType;
import com.norlatix.installment.ui2.InstallmentContract;
import com.norlatix.installment.ui2.InstallmentPresenter;
import com.norlatix.wallet.component.JRDigitalView;
import com.norlatix.wallet.dialog.DialogHelper;
import com.norlatix.wallet.ui.BottomSheetActivity;
import com.norlatix.wallet.ui.pub.CouponCombinationFragment;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import kit.ui.SystemBarHelper;

public class InstallmentListFragment extends BasePaymentFragment
        implements InstallmentContract.View2 {
    private static final String TAG = "installment_listFg";

    /**
     * View types the adapter returns: fee rows have fee entry data and open that entry when
     * tapped, while item rows can be selected.
     */
    private static final int VIEW_TYPE_ITEM = 1;
    private static final int VIEW_TYPE_FEE = 2;

    private ImageView mBackButton;
    private TextView mTitleView;
    private ImageView mRightButton;

    private TextView mOrderDescView;
    private JRDigitalView mAmountView;
    private TextView mDiscountAmountView;

    private RecyclerView mBindCardListView;
    private RecyclerView mOtherCardListView;
    private InstallmentListAdapter mBindCardListAdapter;
    private InstallmentListAdapter mOtherCardListAdapter;

    private CollapsibleCheckBox mAgreementView;
    private ProgressButton mPayButton;
    // 优惠券下方券列表
    private List<Coupon> mCouponList;
    // 面向用户已选优惠券列表
    private List<Coupon> mUserSelectedCouponList = new ArrayList<>();

    // 优惠券选择点击事件监听
    private InstallmentViewHolder.CouponClickListener mCouponListener =
            couponIndexList -> {
                // A null or empty index list does nothing, so no coupon page opens.
                if (couponIndexList == null || couponIndexList.size() == 0) {
                    Log.d(TAG, "CouponCombinationList is empty");
                    return;
                }
                // mCouponList is only filled by showPayTypes. Until then, or when it is empty, a
                // coupon tap is logged and ignored.
                if (mCouponList != null && mCouponList.size() != 0) {
                    mUserSelectedCouponList.clear();
                    // Each index is mapped to a coupon in mCouponList in order. An index out of
                    // range throws and is caught, which leaves only the coupons added before it.
                    // For example, indexes [0, 5] against three coupons keep just coupon 0.
                    try {
                        // couponIndexList内容是用户所选的优惠券序号组成的列表
                        for (int i = 0; i < couponIndexList.size(); i++) {
                            int index = couponIndexList.get(i);
                            mUserSelectedCouponList.add(mCouponList.get(index));
                        }
                    } catch (Exception e) {
                        Log.d(TAG, "find coupon error :" + e);
                    }
                    // 发送优惠券组合
                    Bundle args = new Bundle();
                    // The selected list is sent as a Serializable argument to the coupon
                    // combination page, which is hosted in a bottom sheet activity.
                    args.putSerializable("couponList", (Serializable) mUserSelectedCouponList);
                    startFragment(CouponCombinationFragment.class,
                            args,
                            null,
                            BottomSheetActivity.class);
                } else {
                    Log.d(TAG, "receive original CouponList is empty");
                }
            };
    private InstallmentViewHolder.TermSelectListener mCardActionListener =
            (payType, term) -> {
                // Choosing a term unchecks an agreement checkbox that was ticked, so the user must
                // agree again for the new choice before paying.
                resetAgreement();
                ((InstallmentPresenter) getPresenter()).selectPayTypeWithCoupon(payType, term);
            };

    private interface ItemSelectListener {
        void onItemSelected(InstallmentPayType payType);
    }

    /**
     * Fires both on a tap that changes the selection and on every full bind of the row at the
     * selected position, so the presenter may receive the same pay type more than once.
     */
    private ItemSelectListener mItemSelectListener = (payType) -> {
        ((InstallmentPresenter) getPresenter()).selectPayType(payType);
    };

    @Override
    public IPresenter onCreatePresenter() {
        return new InstallmentPresenter();
    }

    @Override
    public View doInflateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        View root = inflater.inflate(
                R.layout.norlatix_installment_main_layout,
                container,
                false);
        mBackButton = (ImageView) root.findViewById(R.id.back);
        mTitleView = (TextView) root.findViewById(R.id.title);
        mRightButton = (ImageView) root.findViewById(R.id.right);

        mOrderDescView = (TextView) root.findViewById(R.id.order_desc);
        mAmountView = (JRDigitalView) root.findViewById(R.id.amount);
        mDiscountAmountView = (TextView) root.findViewById(R.id.discount_amount);

        mBindCardListView = (RecyclerView) root.findViewById(R.id.bind_card_list);
        mOtherCardListView = (RecyclerView) root.findViewById(R.id.other_card_list);

        mAgreementView = (CollapsibleCheckBox) root.findViewById(R.id.agreement);
        mPayButton = (ProgressButton) root.findViewById(R.id.button);
        return root;
    }

    @Override
    public void doActivityCreated(Bundle savedInstanceState) {
        super.doActivityCreated(savedInstanceState);

        mBackButton.setOnClickListener(v -> {
            Log.d(TAG, "action back view clicked");
            finish();

            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });

        mTitleView.setText(R.string.norlatix_installment_list_title);

        // Both adapters share the coupon, term and item listeners, so the presenter sees one
        // stream of choices whichever list the row is in.
        mBindCardListAdapter = new InstallmentListAdapter(
                getActivity(), mCouponListener);
        mOtherCardListAdapter = new InstallmentListAdapter(
                getActivity(), mCouponListener);
        mBindCardListAdapter.setCardActionListener(mCardActionListener);
        mOtherCardListAdapter.setCardActionListener(mCardActionListener);
        mBindCardListAdapter.setItemSelectListener(mItemSelectListener);
        mOtherCardListAdapter.setItemSelectListener(mItemSelectListener);

        mBindCardListView.setAdapter(mBindCardListAdapter);
        mOtherCardListView.setAdapter(mOtherCardListAdapter);
        // Linking one way is enough, because setLinkedAdapter links the other adapter back to this
        // one.
        mBindCardListAdapter.setLinkedAdapter(mOtherCardListAdapter);

        mBindCardListView.setLayoutManager(new LinearLayoutManager(getActivity()));
        mOtherCardListView.setLayoutManager(new LinearLayoutManager(getActivity()));

        mAgreementView.setOnAgreementClickedListener(checkBox -> {
            ((InstallmentPresenter) getPresenter()).fetchAgreement();
        });

        mAgreementView.setOnCheckedChangeListener(isChecked -> {
            // The button looks enabled when the box is ticked or when there are no agreements to
            // accept.
            updatePayButton(isChecked || !mAgreementView.hasAgreements());
        });

        mPayButton.setOnClickListener(new com.norlatix.common.listener.BaseClickListener() {
            @Override
            protected void handleClick(View v) {
                Log.d(TAG, "pay button clicked");
                // The real gate is here: with agreements present and unticked, the click only
                // shows a prompt and payment is not requested.
                if (mAgreementView.hasAgreements() && !mAgreementView.isAgreementChecked()) {
                    showToast(R.string.norlatix_credit_agreement_prompt);
                    return;
                }
                requestPay();
                com.norlatix.common.data.stat.StatHelper.trackClick("confirmButton", "InstallmentList");
            }
        });

        SystemBarHelper.setColor(getActivity(), getResources().getColor(R.color.norlatix_color_f7f7f7));
    }

    @Override
    public void doPause() {
        super.doPause();
        // onPageEnd here is paired with onPageStart in doResume, so each visible stretch of the
        // page is counted once.
        com.norlatix.common.data.stat.PageStatHelper.onPageEnd(getActivity(), "InstallmentList");
    }

    @Override
    public void doResume() {
        super.doResume();
        com.norlatix.common.data.stat.PageStatHelper.onPageStart(getActivity(), "InstallmentList");
    }

    @Override
    public void doActivityResult(int reqCode, int resultCode, Intent data) {
        super.doActivityResult(reqCode, resultCode, data);

        Log.d(TAG, "handle activity result, requestCode: " + reqCode + ", resultCode: " +
                resultCode);
        // When the returned intent has business_err_code 256, its extras are forwarded and the
        // page closes, whatever the request code or result code.
        boolean isRecharge = data != null
                && data.getIntExtra("business_err_code", 0)
                == 256;
        if (isRecharge) {
            setResult(resultCode, data.getExtras());
            finish();
            return;
        }

        // 1001 and 1002 are the request codes startCounter uses for non-bind and bind payments.
        // For these two, a result other than RESULT_OK keeps the user on this page.
        if (reqCode == 1001) {
            if (resultCode == BasePaymentFragment.RESULT_OK) {
                setResult(resultCode, data.getExtras());
                finish();
            }
        } else if (reqCode == 1002) {
            if (resultCode == BasePaymentFragment.RESULT_OK) {
                // After a bind payment, an empty installmentBindCardResult ends the flow with the
                // counter's extras. A non-empty one is given to the presenter to rebuild the list,
                // and the page stays open.
                String result = data.getStringExtra("installmentBindCardResult");
                if (TextUtils.isEmpty(result)) {
                    setResult(resultCode, data.getExtras());
                    finish();
                } else {
                    ((InstallmentContract.Presenter) getPresenter()).parseInstallmentList(result);
                }
            }
        } else {
            // Results for any other request code close the page without setting a result here.
            finish();
        }
    }

    private void updatePayButton(boolean enabled) {
        // Only the background changes; clicks are still taken, and handleClick decides whether to
        // go on.
        if (enabled) {
            mPayButton.setBackgroundResource(R.drawable.airstar_btn_bg_blue_normal);
        } else {
            mPayButton.setBackgroundResource(R.drawable.airstar_btn_bg_disable);
        }
    }

    private void resetAgreement() {
        // Unchecks only when agreements exist and the box is ticked; the resulting check-change
        // callback then updates the pay button.
        if (mAgreementView.hasAgreements() && mAgreementView.isAgreementChecked()) {
            mAgreementView.setChecked(false);
        }
    }

    @Override
    public void handleProgress(int type, boolean start) {
        Log.d(TAG, "handle progress, isStart: " + start);

        // RESULT_CODE_BIND_CARD shows a blocking progress dialog. Any other type shows progress on
        // the pay button instead.
        if (type == InstallmentContract.RESULT_CODE_BIND_CARD) {
            if (start) {
                showProgressDialog(R.string.norlatix_loading);
            } else {
                dismissProgressDialog();
            }
        } else {
            if (start) {
                mPayButton.startProgress();
            } else {
                mPayButton.stopProgress();
            }
        }
    }

    @Override
    public void showDialogInfo(DialogHelper.DialogInfo info) {
        LogUtils.debug(TAG, "show dialog");
        DialogHelper.showDialog(this, info,
                (dialog, which) -> {
                    ((InstallmentContract.Presenter) getPresenter()).refresh();
                    com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper.trackDialog(dialog, which);
                },
                null);
    }

    @Override
    public void showAmountInfo(InstallmentAmount amount) {
        mOrderDescView.setText(amount.getLabel());
        // The label and the payable amount are always shown. The discount line appears only when
        // the discount is greater than zero.
        mAmountView.setDigit(AmountUtils.formatAmount(amount.getAmount()));

        if (amount.getDiscount() > 0) {
            mDiscountAmountView.setVisibility(View.VISIBLE);

            String originAmount = AmountUtils.formatAmount(amount.getFee());
            String discountAmount = AmountUtils.formatAmount(amount.getDiscount());
            // The spans assume the formatted tip starts with the original amount followed by one
            // separator character. For example, with originAmount "12.00" (length 5), characters 0
            // to 5 are grey and struck through, and red runs from index 6 to the end.
            String tip = getString(R.string.norlatix_credit_discount_info, originAmount, discountAmount);
            ForegroundColorSpan color1 = new ForegroundColorSpan(
                    getResources().getColor(R.color.norlatix_color_66000A1F));
            ForegroundColorSpan color2 = new ForegroundColorSpan(
                    getResources().getColor(R.color.norlatix_color_FB3E3E));
            StrikethroughSpan spannedLine = new StrikethroughSpan();
            SpannableStringBuilder spannableString = new SpannableStringBuilder(tip);
            spannableString.setSpan(color1, 0, originAmount.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
            spannableString.setSpan(spannedLine, 0, originAmount.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
            spannableString.setSpan(color2, originAmount.length() + 1, tip.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
            mDiscountAmountView.setText(spannableString);
        } else {
            mDiscountAmountView.setVisibility(View.GONE);
        }
    }

    @Override
    public void showPayTypes(List<InstallmentPayType> payTypes, List<Coupon> couponList, int selectedIndex) {
        LogUtils.debug(TAG, "update");
        // 更新券列表
        this.mCouponList = couponList;
        updateCards(payTypes, selectedIndex);
    }

    private void updateCards(List<InstallmentPayType> payTypes, int selectedIndex) {
        // A null or empty list leaves both lists showing what they had before.
        if (payTypes == null || payTypes.isEmpty()) {
            return;
        }

        List<InstallmentPayType> bindCardList = new ArrayList<>();
        List<InstallmentPayType> otherCardList = new ArrayList<>();
        int bindCardSelectPos = -1;
        int otherCardSelectPos = -1;

        int index = 0;

        boolean selectFound = false;
        // 先找到selectindex在哪个列表顺便将卡片分类
        for (InstallmentPayType payType : payTypes) {
            // selectFound turns true at selectedIndex. The checks below give the position only to
            // the item at that index, because after it one of the two positions is no longer
            // negative. For example, with [A bound, B unbound, C bound] and selectedIndex 1, B
            // gets otherCardSelectPos 0 and bindCardSelectPos stays -1. An index outside the list
            // selects nothing.
            if (!selectFound && index == selectedIndex) {
                selectFound = true;
            }
            // An empty or null bind id puts the pay type in the other-card list; anything else
            // goes in the bound-card list.
            if (TextUtils.isEmpty(payType.mBindId)) {
                if (selectFound && bindCardSelectPos < 0 && otherCardSelectPos < 0) {
                    otherCardSelectPos = otherCardList.size();
                }
                otherCardList.add(payType);
            } else {
                if (selectFound && bindCardSelectPos < 0 && otherCardSelectPos < 0) {
                    bindCardSelectPos = bindCardList.size();
                }
                bindCardList.add(payType);
            }
            index++;
        }

        // A list with no items is hidden instead of being given an empty adapter, and its adapter
        // keeps its old items.
        if (bindCardList.isEmpty()) {
            mBindCardListView.setVisibility(View.GONE);
        } else {
            mBindCardListView.setVisibility(View.VISIBLE);
            mBindCardListAdapter.setItems(bindCardList, bindCardSelectPos);
        }

        if (otherCardList.isEmpty()) {
            mOtherCardListView.setVisibility(View.GONE);
        } else {
            mOtherCardListView.setVisibility(View.VISIBLE);
            mOtherCardListAdapter.setItems(otherCardList, otherCardSelectPos);
        }
    }

    @Override
    public void showAgreement(InstallmentAgreements agreements) {
        final ArrayList<InstallmentAgreements.Agreement> agreementList =
                agreements.getAgreements();
        // The agreement names become the choices of a single-choice dialog that starts with
        // nothing selected (-1).
        int size = agreementList.size();
        CharSequence[] items = new CharSequence[size];

        for (int i = 0; i < size; i++) {
            items[i] = agreementList.get(i).getName();
        }

        com.norlatix.common.ui.pub.PaymentDialog.Builder dialogBuilder = new com.norlatix.common.ui.pub.PaymentDialog.Builder(getContext());
        dialogBuilder.setSingleChoiceItems(items, -1, (dialog, which) -> {
            dialog.dismiss();
            // Picking a name closes the dialog and opens that agreement's address, with its name
            // passed as the title.
            InstallmentAgreements.Agreement agreement = agreementList.get(which);

            Bundle bundle = new Bundle();
            bundle.putString("title", agreement.getName());
            bundle.putString("url", agreement.getAddress());
            EntryManager.getInstance().enterUrl("norlatix.agreement", this, agreement
                    .getAddress(), bundle, -1);
            LogUtils.debug(TAG, "click agreement detail");

            SensorsDataAutoTrackHelper.trackDialog(dialog, which);
        });

        dialogBuilder.setCancelable(true);
        dialogBuilder.create().show();
    }

    @Override
    public void showAgreementNum(int num) {
        mAgreementView.setAgreementNum(num);
        // The relayout is posted so it runs after the new count has been applied to the view; the
        // button state is then refreshed with the same rule the check listener uses.
        mAgreementView.post(() -> mAgreementView.requestLayout());
        updatePayButton(!mAgreementView.hasAgreements() || mAgreementView.isAgreementChecked());
    }

    @Override
    public void startCounter(boolean isBindPay, Bundle args) {
        Log.d(TAG, "gotoPay");
        // The request code records whether this was a bind payment (1002) or not (1001);
        // doActivityResult branches on it.
        EntryManager.getInstance().enter("norlatix.counterWraper",
                this,
                args,
                isBindPay ? 1002 : 1001);
        com.norlatix.common.data.stat.StatHelper.track(com.norlatix.common.data.stat.StatEvent.create()
                .setEventName("InstallmentGotoPay"));
    }

    private InstallmentPayType getSelectedInstallment() {
        // The bound-card list is checked first. The linked adapters clear each other, so at most
        // one normally holds a selection.
        InstallmentPayType payType = mBindCardListAdapter.getSelectedItem();
        if (payType == null) {
            payType = mOtherCardListAdapter.getSelectedItem();
        }
        return payType;
    }

    private void requestPay() {
        ((InstallmentContract.Presenter) getPresenter()).confirmPay();
    }

    @Override
    public void showFaq(String faqUrl) {
        // A null or empty FAQ address hides the top-right button; otherwise the button opens that
        // address.
        if (TextUtils.isEmpty(faqUrl)) {
            mRightButton.setVisibility(View.GONE);
        } else {
            mRightButton.setVisibility(View.VISIBLE);
            mRightButton.setOnClickListener(v -> {
                EntryManager.getInstance().enterUrl("faq.installment", this, faqUrl, null, -1);
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            });

        }
    }

    /**
     * Each instance shows one of the two pay-type lists. mSelectedPosition is -1 when nothing is
     * selected, and it is also updated inside the partial bind with payload 1. linkedAdapter
     * points at the other list's adapter so that selecting here clears the selection there.
     */
    private static class InstallmentListAdapter extends RecyclerView.Adapter<InstallmentViewHolder> {
        private LayoutInflater mInflater;
        private List<InstallmentPayType> mPayTypes;
        private int mSelectedPosition = -1;
        private Context mContext;

        private InstallmentListAdapter linkedAdapter;
        private InstallmentListFragment.ItemSelectListener mItemSelectListener;
        private InstallmentViewHolder.TermSelectListener mCardActionListener;
        private InstallmentViewHolder.CouponClickListener mCouponListener;

        private InstallmentPayType getItem(int pos) {
            // Any position outside the current list, or a null list, gives null; callers treat
            // that as a row with no data.
            if (mPayTypes != null && pos >= 0 && pos < mPayTypes.size()) {
                return mPayTypes.get(pos);
            }
            return null;
        }

        public InstallmentPayType getSelectedItem() {
            // Returns null when nothing is selected or when the stored position is past the
            // current list.
            if (mSelectedPosition >= 0 && mSelectedPosition < getItemCount()) {
                return mPayTypes.get(mSelectedPosition);
            }
            return null;
        }

        public void clearSelection() {
            // Payload 2 makes every row rebind as unselected through the partial onBindViewHolder,
            // without a full rebind.
            mSelectedPosition = -1;
            notifyItemRangeChanged(0, getItemCount(), 2);
        }

        @Override
        public int getItemCount() {
            return mPayTypes == null ? 0 : mPayTypes.size();
        }

        @Override
        public int getItemViewType(int position) {
            InstallmentPayType item = getItem(position);
            if (item == null) {
                // -1 is returned for positions with no data.
                return -1;
            }
            if (item.mFeeEntryData != null) {
                return VIEW_TYPE_FEE;
            }
            return VIEW_TYPE_ITEM;
        }

        /**
         * Only the coupon listener is set here; the term listener, item listener and linked
         * adapter are set afterwards through their setters.
         */
        private InstallmentListAdapter(Context context, InstallmentViewHolder.CouponClickListener couponListener) {
            super();
            mContext = context;
            mInflater = LayoutInflater.from(context);
            mCouponListener = couponListener;
        }

        public void setCardActionListener(
                InstallmentViewHolder.TermSelectListener cardActionListener) {
            this.mCardActionListener = cardActionListener;
        }

        @NonNull
        @Override
        public InstallmentViewHolder onCreateViewHolder(
                @NonNull ViewGroup parent, int viewType) {
            View view = mInflater.inflate(R.layout.norlatix_installment_list_item, parent, false);
            // Both view types inflate the same layout. Only plain item holders get the coupon
            // listener.
            if (viewType == VIEW_TYPE_FEE) {
                return new InstallmentFeeViewHolder(view);
            }
            InstallmentViewHolder holder = new InstallmentViewHolder(view);
            holder.setCouponListener(mCouponListener);
            return holder;
        }

        public void setItemSelectListener(InstallmentListFragment.ItemSelectListener listener) {
            mItemSelectListener = listener;
        }

        public void setLinkedAdapter(InstallmentListFragment.InstallmentListAdapter adapter) {
            this.linkedAdapter = adapter;
            // The null check stops the back-link from looping. For example, in
            // bind.setLinkedAdapter(other), other has no link, so other.setLinkedAdapter(bind)
            // runs, and inside it bind is already linked, so it stops.
            if (linkedAdapter != null && linkedAdapter.linkedAdapter == null) {
                linkedAdapter.setLinkedAdapter(this);
            }
        }

        private void setItems(List<InstallmentPayType> payTypes, int selectedPosition) {
            mSelectedPosition = selectedPosition;
            mPayTypes = payTypes;
            notifyDataSetChanged();
        }

        @Override
        public void onBindViewHolder(@NonNull InstallmentViewHolder holder, int position) {
            InstallmentPayType item = getItem(position);
            if (item == null) {
                Log.d(TAG, "bind view at: " + position + " data is null");
                return;
            }
            holder.itemView.setOnClickListener(v -> {
                // Fee rows open their entry; the mContext cast needs the adapter to have been
                // built with an Activity.
                if (item.mFeeEntryData != null) {
                    EntryManager.getInstance().enterEntry((Activity) mContext, item.mFeeEntryData, null, -1);
                    com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper.trackViewOnClick(v);
                } else {
                    Log.d(TAG, "click pos: " + position + " is available: "
                            + item.mAvailable + " , selectedPos: " + mSelectedPosition);
                    // Unavailable rows are only tracked. Tapping the row that is already selected
                    // also changes nothing.
                    if (!item.mAvailable) {
                        com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper.trackViewOnClick(v);
                        return;
                    }
                    int adapterPos = holder.getAdapterPosition();
                    if (mSelectedPosition == adapterPos) {
                        // click selected item
                        com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper.trackViewOnClick(v);
                        return;
                    }
                    if (mItemSelectListener != null) {
                        mItemSelectListener.onItemSelected(item);
                    }
                    // The old row rebinds as unselected (payload 2) and the tapped row as selected
                    // (payload 1). That partial bind is where mSelectedPosition moves to the
                    // tapped row. The other list's selection is then cleared so only one list
                    // holds a selection.
                    notifyItemChanged(mSelectedPosition, 2);
                    notifyItemChanged(adapterPos, 1);

                    if (linkedAdapter.mSelectedPosition != -1) {
                        linkedAdapter.clearSelection();
                    }
                    com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            });

            // A full bind of the selected row tells the listener again. This is how the presenter
            // learns the initial selection after setItems.
            if (position == mSelectedPosition && mItemSelectListener != null) {
                mItemSelectListener.onItemSelected(item);
            }

            holder.setSelectListener(mCardActionListener);
            holder.bind(item, position == mSelectedPosition);
        }

        @Override
        public void onBindViewHolder(
                @NonNull InstallmentViewHolder holder,
                int position,
                @NonNull List<Object> payloads) {
            // An empty payload list means a full bind. Otherwise only the first payload is read.
            if (payloads.isEmpty()) {
                onBindViewHolder(holder, position);
            } else {
                final InstallmentPayType item = getItem(position);
                // Unavailable rows ignore selection payloads, so they never become selected or get
                // rebound here.
                if (item == null || !item.mAvailable) {
                    Log.d(TAG, "bind view at: " + position + " data is null or is not available");
                    return;
                }
                int flag = (int) payloads.get(0); // 1 selected, 2 unselected

                if (flag == 1) {
                    // Only payload 1 moves the selection. Payload 2 just shows the row as
                    // unselected and leaves mSelectedPosition to the caller.
                    mSelectedPosition = position;
                }
                holder.bind(item, flag == 1);
            }
        }
    }
}
