/*
 * Shows the payment methods passed in through the arguments and hands the chosen one back to the
 * caller as a result. handleArguments reads the items, coupons, preselected id and FAQ link, and
 * doActivityCreated passes them to the nested adapter. The adapter regroups the items: every term
 * item is merged into one group row, and discount-flagged cards are capped at three plus an
 * expander row. It also picks the row to mark and scroll to. Taps come back through a
 * PayTypeSelectListener: picking a method finishes with it under "payType", while the add-card row
 * starts a bind-card flow with request code 103 and keeps the item in pendingPayType until
 * doActivityResult sees that flow succeed.
 */
package com.norlatix.counter.ui.third;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.mifi.apm.trace.core.ApmTrace;
import com.norlatix.common.base.pub.BaseFragment;
import com.norlatix.common.entry.EntryManager;
import com.norlatix.common.listener.SafeClickListener;
import com.norlatix.common.utils.LogUtils;
import com.norlatix.counter.R;
import com.norlatix.counter.data.TermPayType;
import com.norlatix.counter.model.BindCardDiscount;
import com.norlatix.counter.model.Coupon;
import com.norlatix.counter.model.PayItem;
import com.norlatix.wallet.data.WalletUtils;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import braneto.view.TitleBar;
import com.norlatix.sdk.common.decorator.AutoSave;
import tracking.PageTracker;

/**
 * A fragment that returns its pick through setResult and finish, so whoever opened it receives the
 * chosen PayItem rather than this screen acting on it.
 */
public class PayTypeListFragment extends BaseFragment
        implements AutoSave {
    private static final String TAG = "counter_payTypeList";

    private TitleBar titleBar;
    private RecyclerView recyclerView;

    // arguments
    private String processId;
    /**
     * The raw items as received; the adapter lists a regrouped copy, not this list itself.
     */
    private ArrayList<PayItem> payTypes;
    private ArrayList<Coupon> couponList;
    private String payTypeId;
    private String faqUrl;

    /**
     * The adapter calls back through this interface; the fragment's single implementation turns
     * each callback into a result or a follow-up screen.
     */
    private interface PayTypeSelectListener {
        void onPayTypeSelected(PayItem payType, int position);

        void onBindCard(PayItem payType);
    }

    /**
     * Maps the grouped PayItem list to rows with radio-style selection. selectedPosition is the
     * one source of truth for which row is marked, and each bind re-derives row state from it.
     */
    private static class PayTypeAdapter extends RecyclerView.Adapter {
        /**
         * These ALT_ values equal the TYPE_ values below (1 to 4), so bind and click code may
         * compare view types against either set with the same outcome.
         */
        private static final int ALT_PAY_TYPE_TYPE = 1;
        private static final int ALT_ADD_NEW_CARD_TYPE = 2;
        private static final int ALT_UNAVAILABLE_TYPE = 3;
        private static final int ALT_TERM_GROUP_TYPE = 4;

        private static final int TYPE_PAY_TYPE = 1;
        private static final int TYPE_ADD_NEW_CARD = 2;
        private static final int TYPE_UNAVAILABLE = 3;
        private static final int TYPE_TERM_GROUP = 4;
        /**
         * This type has no ALT_ twin; click handling checks it against the TYPE_ constant
         * directly.
         */
        private static final int TYPE_MORE_DISCOUNT_BANK_CARD = 5;

        private final LayoutInflater inflater;

        /**
         * Holds the output of groupPayTypes, not the caller's list, so it may contain synthetic
         * term-group and expander rows. expandDiscountBankCards also edits it in place.
         */
        private List<PayItem> payTypeList;
        /**
         * Every discount-flagged card seen in the last grouping pass, including the first three
         * that are already shown. It is cleared and refilled on each groupPayTypes call.
         */
        private final List<PayItem> discountBankCards;

        private String selectedPayTypeId;
        /**
         * A value of -1 means no row is marked; bindItem then sets no radio to selected.
         */
        private int selectedPosition = -1;
        private PayTypeSelectListener listener;
        private static final String LOOK_MORE_DISCOUNT_BANK_CARD_TYPE = "LOOK_MORE_DISCOUNT_BANK_CARD";
        private PayTypeAdapter(Context context) {
            ApmTrace.enter(10782);
            this.discountBankCards = new ArrayList<>();
            inflater = LayoutInflater.from(context);
            ApmTrace.exit(10782);
        }

        // 返回选中项的index
        private int setData(List<PayItem> payTypeList, String selectedPayTypeId) {
            ApmTrace.enter(10784);
            // Grouping must run before the position search, because findPositionByPayTypeId and
            // getItemCount both read the grouped list.
            this.payTypeList = groupPayTypes(payTypeList);
            this.selectedPayTypeId = selectedPayTypeId;
            this.selectedPosition = findPositionByPayTypeId(selectedPayTypeId);

            // Forces every visible row to rebind, so bindItem applies the new selectedPosition.
            notifyDataSetChanged();

            int selectedIndex = selectedPosition;
            ApmTrace.exit(10784);
            return selectedIndex;
        }

        /**
         * Returns the row that should start out selected. A term group matches when any of its
         * terms has the id. A plain row matches only if its view type is the ordinary pay type, so
         * unavailable, add-card and expander rows are never picked by id. With no match, the first
         * available row of any kind is used, and -1 is returned when none is available. Example:
         * with rows [unavailable A, add-card B, C] and an unknown id, the result is 1.
         */
        private int findPositionByPayTypeId(String payTypeId) {
            ApmTrace.enter(10790);
            int itemCount = getItemCount();
            if (itemCount <= 0) {
                ApmTrace.exit(10790);
                return -1;
            }

            int firstAvailablePosition = -1;
            for (int i = 0; i < getItemCount(); i++) {
                PayItem payType = payTypeList.get(i);
                // Group rows keep their members in mTerms and have no id of their own, so the
                // search looks inside the group instead.
                if (payType.isTermGroup()) {
                    List<PayItem> terms = ((TermPayType) payType).mTerms;
                    for (PayItem term : terms) {
                        if (TextUtils.equals(term.mPayTypeId, payTypeId)) {
                            ApmTrace.exit(10790);
                            return i;
                        }
                    }
                    // A group counts as a fallback candidate when its merged mAvailable is true,
                    // which happens when at least one member was available.
                    if (payType.mAvailable && firstAvailablePosition < 0) {
                        firstAvailablePosition = i;
                    }
                    continue;
                }

                int itemType = getItemViewType(i);
                if (TextUtils.equals(payType.mPayTypeId, payTypeId) && itemType == ALT_PAY_TYPE_TYPE) {
                    ApmTrace.exit(10790);
                    return i;
                }

                if (payType.mAvailable && firstAvailablePosition < 0) {
                    firstAvailablePosition = i;
                }
            }
            ApmTrace.exit(10790);
            return firstAvailablePosition;
        }

        @Override
        public int getItemCount() {
            ApmTrace.enter(10819);
            if (payTypeList == null) {
                ApmTrace.exit(10819);
                return 0;
            } else {
                int size = payTypeList.size();
                ApmTrace.exit(10819);
                return size;
            }
        }

        /**
         * The order of checks sets the priority: an unavailable item shows as unavailable even if
         * it is a term group or add-card row. A position outside the list gives -1, which
         * createItemViewHolder treats like an ordinary pay-type row.
         */
        @Override
        public int getItemViewType(int position) {
            ApmTrace.enter(10793);
            PayItem payType = getPayTypeAt(position);
            if (payType == null) {
                ApmTrace.exit(10793);
                return -1;
            }

            if (!payType.mAvailable) {
                ApmTrace.exit(10793);
                return TYPE_UNAVAILABLE;
            }

            if (payType.isTermGroup()) {
                ApmTrace.exit(10793);
                return TYPE_TERM_GROUP;
            }

            if (payType.isAddNewCard()) {
                ApmTrace.exit(10793);
                return TYPE_ADD_NEW_CARD;
            }
            //判断是否是查看更多优惠银行卡的入口
            if (TextUtils.equals(payType.mPayType, LOOK_MORE_DISCOUNT_BANK_CARD_TYPE)){
                ApmTrace.exit(10793);
                return TYPE_MORE_DISCOUNT_BANK_CARD;
            }
            ApmTrace.exit(10793);
            return TYPE_PAY_TYPE;
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            ApmTrace.enter(10821);
            bindItem((BaseViewHolder) holder, position);
            ApmTrace.exit(10821);
        }

        /**
         * Rebuilds one row from scratch: radio state from selectedPosition, term grid visibility
         * for groups, a fresh click handler, then the holder's own bind.
         */
        public void bindItem(@NonNull BaseViewHolder holder, int position) {
            ApmTrace.enter(10799);
            PayItem payType = getPayTypeAt(position);
            if (payType == null) {
                ApmTrace.exit(10799);
                return;
            }

            int viewType = getItemViewType(position);
            // Only ordinary pay-type rows are explicitly cleared when not selected. Other row
            // types are set to selected only when they hold selectedPosition.
            if (position == selectedPosition) {
                holder.setRadioSelected(true);
            } else if (viewType == ALT_PAY_TYPE_TYPE) {
                holder.setRadioSelected(false);
            }

            if (viewType == ALT_TERM_GROUP_TYPE) {
                TermGroupViewHolder termGroupViewHolder = (TermGroupViewHolder) holder;
                // The term grid is open only on the selected group row, so selecting another row
                // closes it on the next rebind.
                termGroupViewHolder.setTermGridVisible(selectedPosition == position ? true : false);

                // A tapped term goes straight to the listener with the group's row position; the
                // group row itself is not re-marked here.
                termGroupViewHolder.setOnTermClickListener(term -> PayTypeAdapter.this.notifySelected(position, term));
            }

            // The handler captures viewType, position and payType as they were at bind time. Any
            // later list change depends on a rebind to refresh them.
            holder.itemView.setOnClickListener(new SafeClickListener() {
                @Override
                protected void onSafeClick(View view) {
                    ApmTrace.enter(10760);
                    // An ordinary row is marked first and then reported, and the fragment's
                    // listener finishes the screen with that item.
                    if (viewType == ALT_PAY_TYPE_TYPE) {
                        selectPosition((CheckableViewHolder) holder, position);
                        if (listener != null) {
                            listener.onPayTypeSelected(payType, position);
                        }
                    } else if (viewType == ALT_ADD_NEW_CARD_TYPE) {
                        notifyBindCard(payType);
                    } else if (viewType == ALT_TERM_GROUP_TYPE) {
                        // Selecting a group row only opens its term grid; no result is sent until
                        // a term inside it is tapped.
                        selectPosition((CheckableViewHolder) holder, position);
                        ((TermGroupViewHolder) holder).setTermGridVisible(true);
                    } else if (viewType == TYPE_MORE_DISCOUNT_BANK_CARD) {
                        expandDiscountBankCards();
                    }
                    ApmTrace.exit(10760);
                }
            });

            holder.bind(payType, position);
            ApmTrace.exit(10799);
        }

        /**
         * Payload 1 marks the radio and 2 clears it without a full rebind. Only the first payload
         * is read, and any other value leaves the row unchanged.
         */
        public void bindItemWithPayloads(@NonNull BaseViewHolder holder,
                                         int position,
                                         @NonNull List<Object> payloads) {
            ApmTrace.enter(10800);
            if (payloads.isEmpty()) {
                bindItem(holder, position);
            } else {
                int payload = (Integer) payloads.get(0);
                if (payload == 1) {
                    holder.setRadioSelected(true);
                } else if (payload == 2) {
                    holder.setRadioSelected(false);
                }
            }
            ApmTrace.exit(10800);
        }

        @NonNull
        public BaseViewHolder createItemViewHolder(@NonNull ViewGroup parent, int viewType) {
            ApmTrace.enter(10796);
            View itemView = inflater.inflate(R.layout.norlatix_counter_pay_type_list_item_backup, parent, false);
            switch (viewType) {
                case TYPE_PAY_TYPE:
                default:
                    CheckableViewHolder checkableViewHolder = new CheckableViewHolder(itemView);
                    ApmTrace.exit(10796);
                    return checkableViewHolder;

                case TYPE_MORE_DISCOUNT_BANK_CARD:
                    MoreDiscountBankCardViewHolder moreDiscountBankCardViewHolder = new MoreDiscountBankCardViewHolder(itemView);
                    ApmTrace.exit(10796);
                    return moreDiscountBankCardViewHolder;
                case TYPE_UNAVAILABLE:
                    UnavailableViewHolder unavailableViewHolder = new UnavailableViewHolder(itemView);

                    ApmTrace.exit(10796);
                    return unavailableViewHolder;

                case TYPE_TERM_GROUP:
                    // The group holder receives the preselected id when it is created, not when it
                    // is bound.
                    TermGroupViewHolder termGroupViewHolder = new TermGroupViewHolder(itemView, selectedPayTypeId);
                    ApmTrace.exit(10796);
                    return termGroupViewHolder;

                case TYPE_ADD_NEW_CARD:
                    AddNewCardViewHolder addNewCardViewHolder = new AddNewCardViewHolder(itemView);
                    ApmTrace.exit(10796);
                    return addNewCardViewHolder;
            }
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position,
                                     @NonNull List payloads) {
            ApmTrace.enter(10820);
            bindItemWithPayloads((BaseViewHolder) holder, position, payloads);
            ApmTrace.exit(10820);
        }

        @Override
        @NonNull
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            ApmTrace.enter(10823);
            BaseViewHolder itemViewHolder = createItemViewHolder(parent, viewType);
            ApmTrace.exit(10823);
            return itemViewHolder;
        }

        public void setListener(PayTypeSelectListener listener) {
            this.listener = listener;
        }

        /**
         * Tapping the row that is already marked does nothing. Otherwise the full rebind is only
         * scheduled, so selectedPosition is updated before that rebind runs. The tapped holder is
         * marked at once so it doesn't wait for the layout pass.
         */
        private void selectPosition(CheckableViewHolder holder, int position) {
            ApmTrace.enter(10803);
            if (selectedPosition == position) {
                ApmTrace.exit(10803);
                return;
            }

            notifyDataSetChanged();

            selectedPosition = position;
            holder.setRadioSelected(true);
            ApmTrace.exit(10803);
        }

        /**
         * Used for term taps. Unlike notifyBindCard, it calls the listener with no null check, so
         * setListener must run before any group row is tapped.
         */
        private void notifySelected(int position, PayItem payItem) {
            ApmTrace.enter(10824);
            listener.onPayTypeSelected(payItem, position);
            ApmTrace.exit(10824);
        }

        private void notifyBindCard(PayItem payType) {
            ApmTrace.enter(10813);
            if (listener != null) {
                listener.onBindCard(payType);
            }
            ApmTrace.exit(10813);
        }

        /**
         * Returns null for a list not yet set or an index outside it. The fragment relies on this
         * when setData returns -1.
         */
        private PayItem getPayTypeAt(int position) {
            ApmTrace.enter(10791);
            if (payTypeList == null ||position < 0 || position >= payTypeList.size()) {
                ApmTrace.exit(10791);
                return null;
            }

            PayItem item = payTypeList.get(position);
            ApmTrace.exit(10791);
            return item;
        }

        /**
         * Builds the row list in one pass. All term items, wherever they sit, join a single
         * TermPayType placed where the first term appeared. Items that are already groups and not
         * terms are dropped. Non-term items are kept only if displayable, and discount-flagged
         * cards beyond three are held back. Null or empty input is returned unchanged.
         */
        private List<PayItem> groupPayTypes(List<PayItem> payTypes) {
            ApmTrace.enter(10788);
            if(payTypes == null || payTypes.isEmpty()){
                ApmTrace.exit(10788);
                return payTypes;
            }
            List<PayItem> paymentChannels = new ArrayList<>();
            String lookMoreType = "LOOK_MORE_DISCOUNT_BANK_CARD";
            TermPayType termPayType = null;
            //优惠银行卡默认显示前3个，第四个为查看更多
            discountBankCards.clear();
            for (PayItem payType : payTypes) {
                if (payType.isTerm()) {
                    if (termPayType == null) {
                        termPayType = new TermPayType();
                        paymentChannels.add(termPayType);
                    }

                    termPayType.mTerms.add(payType);

                    // For the group's logo, tip and hint, the first member with a non-empty value
                    // wins, so later members never overwrite it.
                    if (TextUtils.isEmpty(termPayType.mLogoUrl)) {
                        termPayType.mLogoUrl = payType.mLogoUrl;
                    }

                    if (TextUtils.isEmpty(termPayType.mPayTip)) {
                        termPayType.mPayTip = payType.mPayTip;
                    }

                    if (TextUtils.isEmpty(termPayType.mContentHint)) {
                        termPayType.mContentHint = payType.mContentHint;
                    }

                    // Once any member is available the group stays available. Example: terms that
                    // are unavailable, available, unavailable give an available group.
                    if (!termPayType.mAvailable) {
                        termPayType.mAvailable = payType.mAvailable;
                    }
                } else if (!payType.isTermGroup()) {
                    // A card counts toward the discount cap only when its flag is "1", and it is
                    // recorded before the displayable check, so hidden cards still count.
                    if (TextUtils.equals(payType.mPayTypeFlag,"1")){
                        discountBankCards.add(payType);
                        //优惠银行卡大于3张时，默认只显示3张
                        if (discountBankCards.size() == 4) {
                            PayItem lookMorePayItem = new PayItem();
                            lookMorePayItem.mPayType = lookMoreType;
                            lookMorePayItem.mAvailable = true;
                            paymentChannels.add(lookMorePayItem);
                            LogUtils.d(TAG, "DiscountBindCard list size is four,show more");
                            continue;
                        }else if (discountBankCards.size() > 4){
                            continue;
                        }
                    }
                    if (payType.isDisplayable()) {
                        paymentChannels.add(payType);
                    }
                }
            }
            ApmTrace.exit(10788);
            return paymentChannels;
        }
        /**
         * Replaces the expander with the held-back cards, inserted right after the third flagged
         * card. Example: rows [X, D1, D2, D3, expander] with D1 to D5 stored become [X, D1, D2,
         * D3, D4, D5]. With three or fewer stored cards nothing changes.
         */
        private void expandDiscountBankCards() {
            ApmTrace.enter(10818);
            int size = discountBankCards.size();
            LogUtils.d(TAG, "list size :" + size);
            if (size <= 3){
                ApmTrace.exit(10818);
                return;
            }
            // Removal happens through the iterator because the list is edited while it is walked.
            for (Iterator<PayItem> iterator = payTypeList.iterator(); iterator.hasNext(); ) {
                PayItem payType = iterator.next();
                if (payType != null && TextUtils.equals(payType.mPayType, LOOK_MORE_DISCOUNT_BANK_CARD_TYPE)) {
                    iterator.remove();
                }
            }
            PayItem bindCard = discountBankCards.get(2);
            int index = -1;
            for(int i = 0;i < payTypeList.size();i++){
                // The third card is matched by identity, since the grouped list holds the same
                // objects that were stored in discountBankCards.
                if (bindCard == payTypeList.get(i)) {
                    index = i;
                    break;
                }
            }
            // If the third card is not in the list, for example because it was not displayable,
            // the expander is already gone and the list is only refreshed, with no cards inserted.
            if(index < 0){
                notifyDataSetChanged();
                ApmTrace.exit(10818);
                return;
            }
            for(int i = 3;i < size;i ++){
                // The pre-increment keeps each card right after the previous insert, so the
                // held-back cards stay in their original order.
                payTypeList.add(++index,discountBankCards.get(i));
            }
            notifyDataSetChanged();
            ApmTrace.exit(10818);
        }

    }

    /**
     * Remembers which add-card row started the bind flow, because the bind-card result does not
     * carry it and doActivityResult has to return it.
     */
    @AutoSave.AutoSavable
    private PayItem pendingPayType;

    private final PayTypeSelectListener listener = new PayTypeSelectListener() {
        @Override
        public void onBindCard(PayItem payType) {
            ApmTrace.enter(10608);
            LogUtils.d(TAG, "on bind card");

            pendingPayType = payType;

            Bundle bundle = new Bundle();

            // processId ties the bind-card flow to the same session process that getTitleResId
            // reads from.
            bundle.putString("processId", processId);
            // A coupon id is sent only for add-card items and can be null; see
            // getCouponIdForPayType.
            bundle.putString("couponId", getCouponIdForPayType(payType));
            ArrayList<BindCardDiscount> bindCardDisCountList = payType.mBindCardDisCountList;
            if(bindCardDisCountList != null){
                bundle.putSerializable("bindCardDiscountList", bindCardDisCountList);
            }
            // Request code 103 must match the check in doActivityResult, or the bind result is
            // ignored.
            EntryManager.getInstance().enter(
                    "norlatix.bindCard", PayTypeListFragment.this, bundle,
                    103);
            ApmTrace.exit(10608);
        }

        @Override
        public void onPayTypeSelected(PayItem payType, int pos) {
            ApmTrace.enter(10607);
            LogUtils.d(TAG, "onSelected pos: " + pos);
            Bundle bundle = new Bundle();
            bundle.putSerializable("payType", payType);
            setResult(Activity.RESULT_OK, bundle);
            finish();
            ApmTrace.exit(10607);
        }
    };

    @Override
    public View doInflateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        ApmTrace.enter(10987);
        View contentView = inflater.inflate(R.layout.norlatix_counter_pay_type_list, container, false);

        titleBar = (TitleBar) contentView.findViewById(R.id.title_bar);
        recyclerView = (RecyclerView) contentView.findViewById(R.id.pay_type_list);

        ApmTrace.exit(10987);
        return contentView;
    }

    @Override
    public void doActivityCreated(Bundle savedInstanceState) {
        ApmTrace.enter(10991);
        super.doActivityCreated(savedInstanceState);

        // 设置列表
        PayTypeAdapter adapter = new PayTypeAdapter(getActivity());
        // The listener is attached right after the adapter, before setData, because the first bind
        // can already produce term or click callbacks.
        recyclerView.setAdapter(adapter);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        adapter.setListener(listener);

        // 填充列表
        int selectedIndex = adapter.setData(payTypes,payTypeId);
        recyclerView.scrollToPosition(selectedIndex);

        // The title follows the initially selected row, so a preselected term or term group gives
        // the term-list title.
        titleBar.setTitle(getTitleResId(adapter.getPayTypeAt(selectedIndex)));
        titleBar.setOnLeftClickListener((view) -> onBackClick(view));

        // faqUrl is given a default in handleArguments when the argument is absent, and an empty
        // value hides the help button.
        if (TextUtils.isEmpty(faqUrl)) {
            titleBar.setRightVisible(false);
        } else {
            LogUtils.d(TAG, "show faq");
            titleBar.setRightVisible(true);
            titleBar.setRightImageResource(R.drawable.miui_pub_action_bar_help);
            titleBar.setRightImageContentDescription(
                    getResources().getString(R.string.norlatix_setting_faq));
            titleBar.setOnRightClickListener((view) -> onFaqClick(view));
        }
        ApmTrace.exit(10991);
    }

    /**
     * Withdraw flows always get the withdraw title, whatever row is selected. The process type is
     * looked up in session storage under processId.
     */
    private int getTitleResId(PayItem payType) {
        ApmTrace.enter(10992);
        if (WalletUtils.isWithdrawProcess(getSession().getStorage().getString(processId, "processType"))) {
            int titleResId = R.string.norlatix_counter_pay_type_list_withdraw_title;
            ApmTrace.exit(10992);
            return titleResId;
        } else {
            if (payType != null && (payType.isTerm() || payType.isTermGroup())) {
                int titleResId = R.string.norlatix_counter_term_type_list_title;
                ApmTrace.exit(10992);
                return titleResId;
            }
            int titleResId = R.string.norlatix_counter_pay_type_list_title;
            ApmTrace.exit(10992);
            return titleResId;
        }
    }

    @Override
    protected void handleArguments(Bundle args) {
        ApmTrace.enter(10984);
        super.handleArguments(args);

        processId = args.getString("processId");
        // These unchecked casts assume the caller stored ArrayLists of the stated element types
        // under these keys.
        payTypes = (ArrayList<PayItem>) args.getSerializable("payTypes");
        couponList = (ArrayList<Coupon>) args.getSerializable("couponList");
        payTypeId = args.getString("payTypeId");
        faqUrl = args.getString("faqUrl", "");
        ApmTrace.exit(10984);
    }

    /**
     * Only add-card items carry a coupon. A forced index of zero or more wins over the item's
     * default index, and an index outside couponList gives null. Example: forced -1, default 2,
     * three coupons → the coupon at 2; with two coupons → null.
     */
    private String getCouponIdForPayType(PayItem payType) {
        ApmTrace.enter(10996);
        if (payType == null || !payType.isAddNewCard()) {
            ApmTrace.exit(10996);
            return null;
        }

        int couponIndex = payType.mForceCouponIndex;
        if (couponIndex < 0) {
            couponIndex = payType.getDefaultCouponIndex();
        }

        Coupon coupon = null;
        if (couponList != null && !couponList.isEmpty()
                && couponIndex >= 0 && couponIndex < couponList.size()) {
            coupon = couponList.get(couponIndex);
        }

        String couponId = coupon != null ? coupon.getCouponId() : null;
        ApmTrace.exit(10996);
        return couponId;
    }

    @Override
    public void doActivityResult(int requestCode, int resultCode, Intent data) {
        ApmTrace.enter(10997);
        super.doActivityResult(requestCode, resultCode, data);

        // Only a successful bind-card flow closes this screen. A cancel keeps the list open and
        // pendingPayType stays set until the next bind attempt.
        if (requestCode == 103) {
            if (resultCode == Activity.RESULT_OK) {
                Bundle bundle = new Bundle();
                if(data != null && data.getExtras() != null){
                    // The bind screen's extras are copied first, so the "payType" put after them
                    // overrides any entry under that key.
                    bundle.putAll(data.getExtras());
                }
                bundle.putSerializable("payType", pendingPayType);
                setResult(Activity.RESULT_OK, bundle);
                finish();
            }
        }
        ApmTrace.exit(10997);
    }

    @SensorsDataInstrumented
    private void onBackClick(View view) {
        ApmTrace.enter(11002);
        // The click is reported to analytics after the back handling, the same order as in
        // onFaqClick.
        doBackPressed();
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
        ApmTrace.exit(11002);
    }

    @SensorsDataInstrumented
    private void onFaqClick(View view) {
        ApmTrace.enter(11000);
        LogUtils.d(TAG, "faq click");
        // The FAQ page is opened with request code -1, so its result is not handled in
        // doActivityResult.
        EntryManager.getInstance().enterUrl(
                "faq.payTypeList", PayTypeListFragment.this, faqUrl, null, -1);
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
        ApmTrace.exit(11000);
    }

    @Override
    public void doResume() {
        ApmTrace.enter(10993);
        super.doResume();

        // The page name here must match the one passed in doPause so the tracker can pair the two
        // calls.
        PageTracker.onResume(getActivity(), "payTypeList");
        ApmTrace.exit(10993);
    }

    @Override
    public void doPause() {
        ApmTrace.enter(10994);
        super.doPause();

        PageTracker.onPause(getActivity(), "payTypeList");
        ApmTrace.exit(10994);
    }
}
