/*
 * Drives the installment-term payment confirmation screen as the view side of a presenter
 * contract: it inflates the layout, sends user actions (confirm, pick a term, pick a coupon) to
 * TermPayPresenter, and renders whatever the presenter pushes back, such as amount, pay types,
 * discounts, agreements, notices and dialogs. Two flags are shared across handlers. mIsProgress
 * comes from handleProgress and makes the title bar, coupon, FAQ, note and agreement handlers
 * return early while a request runs. mHasNavigated is set by the start* overrides and cleared when
 * a result returns. Whether the submit button is enabled depends on agreement visibility and check
 * state, and showAgreements, handleProgress and onAgreementChecked each recompute it. Tracked
 * clicks and exposures all go to the "payConfirmPage" page, and the presenter adds its own fields
 * before each report.
 */
package com.norlatix.counter.ui;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.constraintlayout.helper.widget.Layer;
import androidx.constraintlayout.widget.Group;

import com.norlatix.common.base.BaseActivity;
import com.norlatix.common.base.BaseFragment;
import com.norlatix.common.base.BasePresenter;
import com.norlatix.common.base.pub.StepFragment;
import com.norlatix.common.data.BaseListAdapter;
import com.norlatix.common.entry.EntryManager;
import com.norlatix.common.listener.SafeClickListener;
import com.norlatix.common.ui.pub.BasePaymentFragment;
import com.norlatix.common.ui.pub.CommonDialog.DialogBuilder;
import com.norlatix.common.utils.AmountUtils;
import com.norlatix.common.utils.Logger;
import com.norlatix.counter.R;
import com.norlatix.installment.component.TermItem;
import com.norlatix.counter.component.pub.AgreementCheckBox;
import com.norlatix.counter.data.NavigateResult;
import com.norlatix.counter.data.OrderInfo;
import com.norlatix.counter.data.PayItemTextFormatter;
import com.norlatix.counter.data.PayResults;
import com.norlatix.counter.model.PayItem;
import com.norlatix.counter.model.RetentionInfo;
import com.norlatix.counter.presenter.TermPayContract;
import com.norlatix.counter.presenter.TermPayPresenter;
import com.norlatix.wallet.component.JRDigitalView;
import com.norlatix.wallet.component.LeftDrawableProgressButton;
import com.norlatix.wallet.ui.BottomSheetActivity;
import com.norlatix.wallet.ui.pub.CouponCombinationFragment;

import tracking.EventReporter;
import tracking.PageTracker;
import tracking.TrackEvent;

import callback.PaymentCallback;

import com.norlatix.installment.model.InstallmentAgreements.Agreement;

import java.util.List;

import com.xiaomi.jr.view.NoticeView;
import braneto.view.TitleBar;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Serves both as the presenter's view (TermPayContract.View) and as the PaymentCallback that
 * receives navigation results.
 */
public class CounterTermFragment extends BasePaymentFragment implements TermPayContract.View, PaymentCallback {
    private static final String TAG = "counter_TermFragment";

    private TitleBar mActionBar;
    private NoticeView mNoticeView;
    private JRDigitalView mAmount;
    private TextView mDescription;
    private TextView mPayTypeDescription;
    private TextView mSubSummary;
    private ImageView mPayTypeArrow;
    private Layer mPayTypeClick;
    private GridView mTermTypeGrid;
    private Group mDiscountGroup;
    private TextView mOrderAmountTitle;
    private TextView mOrderAmountValue;
    private TextView mDiscountTitle;
    private TextView mDiscountValue;
    private ImageView mDiscountArrow;
    private TextView mTermTip;
    private AgreementCheckBox mAgreementCheckBox;
    private LeftDrawableProgressButton mSubmitButton;

    /**
     * True from the moment another screen is started until a fragment or activity result comes
     * back; onNavigate only reads it for logging.
     */
    @PaymentCallback.Navigated
    private boolean mHasNavigated = false;

    /**
     * Kept across showRetentionDialog calls so the same dialog fragment is reused; it is cleared
     * when the user keeps paying or the page is cancelled.
     */
    private UserRetentionDialog mRetentionDialog;
    /**
     * Created in initProcess and released and nulled in doDestroy, so it lives at most as long as
     * this fragment.
     */
    private ProcessController mProcessController;
    /**
     * Mirrors the last isProgress passed to handleProgress, but only while the submit button is
     * visible; click handlers check it to ignore taps during a request.
     */
    private boolean mIsProgress;

    private TermTypeAdapter mTermTypeAdapter;

    /**
     * getTermPresenter casts getPresenter() to TermPayPresenter, so this factory must keep
     * returning that type.
     */
    @Override
    public BasePresenter onCreatePresenter() {
        return new TermPayPresenter();
    }

    public TermPayPresenter getTermPresenter() {
        return (TermPayPresenter) getPresenter();
    }

    @Override
    public View doInflateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Every field looked up here is used unguarded in doActivityCreated and the show*
        // callbacks, so these ids must exist in the layout.
        View rootView = inflater.inflate(R.layout.norlatix_term_counter_main, container, false);
        mActionBar = rootView.findViewById(R.id.title_bar);
        mNoticeView = rootView.findViewById(R.id.notice_view);
        mAmount = rootView.findViewById(R.id.amount);
        mDescription = rootView.findViewById(R.id.description);
        mPayTypeDescription = rootView.findViewById(R.id.pay_type_description);
        mSubSummary = rootView.findViewById(R.id.sub_summary);
        mPayTypeArrow = rootView.findViewById(R.id.pay_type_arrow);
        mPayTypeClick = rootView.findViewById(R.id.pay_type_click);
        mTermTypeGrid = rootView.findViewById(R.id.term_grid);
        // discount
        mDiscountGroup = rootView.findViewById(R.id.discount_group);
        mOrderAmountTitle = rootView.findViewById(R.id.order_amount_title);
        mOrderAmountValue = rootView.findViewById(R.id.order_amount_value);
        mDiscountTitle = rootView.findViewById(R.id.discount_title);
        mDiscountValue = rootView.findViewById(R.id.discount_value);
        mDiscountArrow = rootView.findViewById(R.id.discount_arrow);
        // tips
        mTermTip = rootView.findViewById(R.id.term_tips);
        // agreement
        mAgreementCheckBox = rootView.findViewById(R.id.agreement);
        // submit button
        mSubmitButton = rootView.findViewById(R.id.btn_next);
        return rootView;
    }



    @Override
    public void doActivityCreated(Bundle savedInstanceState) {
        super.doActivityCreated(savedInstanceState);
        // The host action bar is hidden because this page draws its own TitleBar.
        hideActionBar();
        mActionBar.a(false);
        mActionBar.setTitle(R.string.norlatix_counter_title);
        mActionBar.setOnLeftClickListener(new SafeClickListener() {
            @Override
            protected void onSafeClick(View v) {
                Logger.debug(TAG, "action bar left clicked, isProgress: " + mIsProgress);

                // Back from the title bar is ignored while a request is in progress, so a running
                // payment cannot be cancelled from here.
                if (mIsProgress) {
                    return;
                }

                doBackPressed();
            }
        });

        mSubmitButton.setOnClickListener(new SafeClickListener() {
            @Override
            protected void onSafeClick(View view) {
                getTermPresenter().confirmPay();
                trackPageClick("confirmPay");
            }
        });

        // The grid allows a single checked item; showPayTypes sets which one after the presenter
        // supplies the list.
        mTermTypeAdapter = new TermTypeAdapter(getActivity());
        mTermTypeGrid.setAdapter(mTermTypeAdapter);
        mTermTypeGrid.setChoiceMode(GridView.CHOICE_MODE_SINGLE);
        mTermTypeGrid.setOnItemClickListener(this::onTermItemClick);

        // Tapping the pay-type row only shows or hides the term grid and flips the arrow icon; it
        // does not change the selection.
        mPayTypeClick.setOnClickListener(this::toggleTermList);
        mSubmitButton.setText(R.string.norlatix_term_counter_btn_text);
        trackPageExpose("termMainPage");
    }

    @Override
    public void doFragmentResult(int requestCode, int resultCode, Bundle data) {
        // Request code 106 uses the return animation, matching the start animation that
        // startFragmentForResult sets for the same code.
        setupAnimatorForResult(requestCode);
        // Any returning result means this page is in front again, so the navigated flag is cleared
        // before the base class handles the result.
        setNavigated(false);
        super.doFragmentResult(requestCode, resultCode, data);
    }

    @Override
    public void doActivityResult(int requestCode, int resultCode, Intent data) {
        setupAnimatorForResult(requestCode);
        setNavigated(false);
        super.doActivityResult(requestCode, resultCode, data);
    }

    /**
     * Only request code 106 changes the animator; other codes leave the current factory as it is.
     */
    private void setupAnimatorForResult(int request) {
        if (request == 106) {
            setAnimatorFactory(new StepFragment.ReturnAnimatorFactory());
        }
    }

    @Override
    public void doBackPressed() {
        // Back cancels the payment only when the presenter is not processing; the click is tracked
        // in both cases.
        if (!getTermPresenter().isProcessing()) {
            Logger.debug(TAG, "pressed back, finish with cancel");
            cancelAndFinish();
        }

        trackPageClick("returnButton");
    }

    @Override
    public void doDestroy() {
        super.doDestroy();
        Logger.debug(TAG, "do destroy");
        // The null check covers the case where initProcess never ran, and nulling the field
        // prevents a second release.
        if (mProcessController != null) {
            mProcessController.release();
            mProcessController = null;
        }
    }

    @Override
    public void doResume() {
        super.doResume();
        Logger.debug(TAG, "on resume, hasnavigated: " + mHasNavigated + ", isProcessing: " + mIsProgress);
        PageTracker.onResume(getActivity(), "termCounter");
    }

    @Override
    public void doPause() {
        super.doPause();
        Logger.debug(TAG, "on pause");
        PageTracker.onPause(getActivity(), "termCounter");
    }

    @Override
    public void initProcess(Bundle orderInfo) {
        // The bundle must be non-null, and its "processId" entry is passed on to attach together
        // with this fragment.
        String processId = orderInfo.getString("processId");
        mProcessController = new ProcessController(orderInfo);
        mProcessController.attach(this, processId);
    }

    @Override
    public void showPayTypes(List<PayItem> payTypes, String previousId) {
        // The adapter gets the list and the id first, so rows it binds show their checked state
        // from the id; the loop below finds the matching index for the grid.
        mTermTypeAdapter.updateSelectedType(payTypes, previousId);
        int selectedPosition = -1;
        // For example, with ids "3", "6", "12" and previousId "6", the loop stops at i = 1; if no
        // id equals previousId, selectedPosition stays -1.
        for (int i = 0; i < payTypes.size(); i++) {
            if (TextUtils.equals(payTypes.get(i).mPayTypeId, previousId)) {
                selectedPosition = i;
                break;
            }
        }
        mTermTypeGrid.setItemChecked(selectedPosition, true);
    }

    @Override
    public void showOrderInfo(OrderInfo orderInfo) {
        // A null order or one without coupon info hides the whole discount section.
        if (orderInfo != null && orderInfo.hasCouponInfo()) {
            mDiscountGroup.setVisibility(View.VISIBLE);

            // An empty server title falls back to the local order amount title string.
            if (TextUtils.isEmpty(orderInfo.getOrderTitle())) {
                mOrderAmountTitle.setText(R.string.norlatix_counter_order_amount_title);
            } else {
                mOrderAmountTitle.setText(orderInfo.getOrderTitle());
                Logger.debug(TAG, "set order title from server");
            }

            mOrderAmountValue.setText(orderInfo.getOrderAmountText());
            mDiscountTitle.setText(orderInfo.getDiscountTitle());
            mDiscountValue.setText(orderInfo.getDiscountText());

            // Three cases: a combination coupon opens the coupon list, a single coupon asks the
            // presenter to choose, and otherwise listeners are cleared so a handler from an
            // earlier call does not stay active.
            if (orderInfo.isCombinationCoupon()) {
                mDiscountArrow.setVisibility(View.VISIBLE);

                SafeClickListener safeClickListener = new SafeClickListener() {
                    @Override
                    protected void onSafeClick(View v) {
                        Logger.debug(TAG, "combination coupon view clicked, isProgress: " + mIsProgress);

                        if (mIsProgress) {
                            return;
                        }

                        Bundle bundle = new Bundle();
                        // The coupon list travels as a Serializable bundle extra to
                        // CouponCombinationFragment, which is shown inside BottomSheetActivity.
                        bundle.putSerializable("couponList", orderInfo.getCouponList());
                        startFragment(CouponCombinationFragment.class, bundle, null, BottomSheetActivity.class);
                        trackPageClick("promotionList");
                    }
                };

                mDiscountValue.setOnClickListener(safeClickListener);
                mDiscountArrow.setOnClickListener(safeClickListener);
            } else if (orderInfo.isSingleCoupon()) {
                mDiscountArrow.setVisibility(View.VISIBLE);
                SafeClickListener safeClickListener = new SafeClickListener() {
                    @Override
                    protected void onSafeClick(View v) {
                        Logger.debug(TAG, "coupon view clicked, isProgress: " + mIsProgress);

                        if (mIsProgress) {
                            return;
                        }

                        // Request code 102 and the current coupon id are passed so the presenter
                        // can handle the coupon selection and its result.
                        getTermPresenter().selectCoupon(102, orderInfo.getCouponId());
                        trackPageClick("promotionList");
                    }
                };
                mDiscountValue.setOnClickListener(safeClickListener);
                mDiscountArrow.setOnClickListener(safeClickListener);
            } else {
                mDiscountValue.setOnClickListener(null);
                mDiscountArrow.setOnClickListener(null);
                mDiscountArrow.setVisibility(View.GONE);
            }

            Logger.debug(TAG, "show coupon item: " + orderInfo.hasCouponInfo() + ", show extra: " + orderInfo.isShowExtra());
        } else {
            mDiscountGroup.setVisibility(View.GONE);
        }
    }

    @Override
    public void showOrderDescription(String descriptionText) {
        mDescription.setText(descriptionText);
        Logger.debug(TAG, "update order description");
    }

    @Override
    public void updateOrderAmount(long orderAmount) {
        // The amount arrives as a long and is turned into display text by AmountUtils before it
        // reaches the digit view.
        mAmount.setDigit(AmountUtils.format(orderAmount));
        Logger.debug(TAG, "update order amount");
    }

    @Override
    public void showPayType(PayItem payType) {
        // Title and sub-summary text come from PayItemTextFormatter, so the formatting rules for
        // each pay type live there.
        String title = PayItemTextFormatter.getDescription(getContext(), payType);
        String summary = PayItemTextFormatter.getSubSummary(getContext(), payType);

        mPayTypeDescription.setText(title);
        mSubSummary.setText(summary);

        // Agreements belong to the selected pay type, so switching type also recomputes whether
        // the submit button is enabled.
        showAgreements(payType.mAgreements);

        // mTermPayType may be null here; null or empty tips hide the tips view.
        String termTips = payType.mTermPayType != null ? payType.mTermPayType.mTermTips : null;
        if (TextUtils.isEmpty(termTips)) {
            mTermTip.setVisibility(View.GONE);
        } else {
            mTermTip.setVisibility(View.VISIBLE);
            mTermTip.setText(termTips);
        }
    }

    @Override
    public void showFaq(String url) {
        if (TextUtils.isEmpty(url)) {
            mActionBar.b(false);
        } else {
            Logger.debug(TAG, "show faq");
            mActionBar.b(true);
            mActionBar.setRightImageResource(R.drawable.miui_pub_action_bar_help);
            mActionBar.setRightImageContentDescription(getResources()
                    .getString(R.string.norlatix_setting_faq));
            // The FAQ page opens with request code 111 and the given url; taps during a request
            // are ignored.
            mActionBar.setOnRightClickListener(new SafeClickListener() {
                @Override
                protected void onSafeClick(View v) {
                    Logger.debug(TAG, "faq click, isProgress: " + mIsProgress);

                    if (mIsProgress) {
                        return;
                    }

                    EntryManager.getInstance().enterForResult("faq.payTypeList", CounterTermFragment.this, url, null, 111);
                }
            });
        }
    }

    @Override
    public void showNoteInfo(String message) {
        if (TextUtils.isEmpty(message)) {
            mNoticeView.setVisibility(View.GONE);
            Logger.debug(TAG, "note info message is empty");
        } else {
            Logger.debug(TAG, "show note info message");
            mNoticeView.setVisibility(View.VISIBLE);
            mNoticeView.setNoticeText(message);
            mNoticeView.setContentMode(false, 2);
            mNoticeView.setRightImageResource(R.drawable.norlatix_counter_notice_right_arrow);
            String description = getString(R.string.norlatix_counter_note_action_text);
            mNoticeView.setRightImageContentDescription(description);
            // The lambda captures this message, so the dialog shows the same text that the notice
            // shows.
            mNoticeView.setOnRightClickListener(view -> onNoteActionClick(message, view));
        }
    }

    @Override
    public void showTermPayDialog(String data) {
        // Null or empty data shows nothing.
        if (TextUtils.isEmpty(data)) {
            return;
        }

        // The data must be a JSON object with "title", "content" and "button"; a malformed string
        // or a missing key throws JSONException, which is logged, and no dialog appears.
        try {
            JSONObject json = new JSONObject(data);
            DialogBuilder builder = new DialogBuilder(getActivity());
            builder.setTitle(json.getString("title"));
            builder.setMessage(json.getString("content"));
            builder.setPositiveButton(json.getString("button"), CounterTermFragment::onTermPayDialogConfirmed);
            // Not cancelable, so only the single button dismisses it.
            builder.setCancelable(false);
            builder.create().show();
            Logger.debug(TAG, "show term pay dialog");
        } catch (JSONException e) {
            Logger.error(TAG, "show term pay dialog prompt not a json object: " + data, e);
        }
    }

    @Override
    public void showAgreements(List<Agreement> agreements) {
        // With no agreements the button is enabled at once; otherwise it follows the current check
        // state, so two unchecked agreements leave it disabled.
        if (agreements == null || agreements.isEmpty()) {
            mAgreementCheckBox.setVisibility(View.GONE);
            mSubmitButton.setEnabled(true);
            Logger.debug(TAG, "update agreement, no agreement");
        } else {
            Logger.debug(TAG, "update agreement show agreement, size: " + agreements.size());
            mAgreementCheckBox.setVisibility(View.VISIBLE);
            mAgreementCheckBox.setCancelable(true);
            mAgreementCheckBox.setAgreement(agreements);

            mAgreementCheckBox.setOnCheckedChangeListener(this::onAgreementChecked);
            mAgreementCheckBox.setOnAgreementClickedListener(this::openAgreementDetail);
            mSubmitButton.setEnabled(mAgreementCheckBox.isChecked());
        }
    }

    @Override
    public void showRetentionDialog(RetentionInfo info) {
        // The dialog is built once with the first RetentionInfo; on later calls it keeps that
        // info, while the callback below captures the info of the current call.
        if (mRetentionDialog == null) {
            mRetentionDialog = new UserRetentionDialog(info);
        }

        mRetentionDialog.setCallback(new UserRetentionDialog.RetentionCallback() {
            @Override
            public void onKeepPaying() {
                mRetentionDialog = null;
                // The retention activity id is saved in session storage under the presenter's
                // session id, and dropping the reference makes the next call build a new dialog.
                getSession().getStorage().put(getTermPresenter().getSessionId(), "retainActId", info.retainActId);
                trackPageClick("stillPay");
            }

            @Override
            public void onQuit() {
                cancelAndFinish();
                trackPageClick("quitPay");
            }
        });

        // The isAdded check avoids showing the same dialog fragment twice when it is already
        // attached.
        if (!mRetentionDialog.isAdded()) {
            mRetentionDialog.show(getChildFragmentManager(), "infoDialog");
        }

        Logger.debug(TAG, "show retention dialog");

        trackPageExpose("retainPage");
    }

    @Override
    public void handleProgress(int message, boolean isProgress) {
        // When the submit button is hidden, neither the button nor mIsProgress changes, so
        // handlers keep the previous progress state.
        if (mSubmitButton.getVisibility() == View.VISIBLE) {
            mIsProgress = isProgress;
            if (isProgress) {
                mSubmitButton.startProgress();
                // Disabled while loading so confirmPay cannot be sent twice.
                mSubmitButton.setEnabled(false);
            } else {
                mSubmitButton.stopProgress();
                // Ending progress re-enables the button only when no agreement is shown or the
                // agreement is checked.
                mSubmitButton.setEnabled(mAgreementCheckBox.getVisibility() != View.VISIBLE
                        || mAgreementCheckBox.isChecked());
            }
        }

        Logger.debug(TAG, "progress loading: " + isProgress);
    }

    @Override
    public void onNavigate(NavigateResult result) {
        // A second navigate call after navigation is only logged; the result is still described
        // below.
        if (mHasNavigated) {
            Logger.debug(TAG, "call navigate, but has navigated");
        }
        Logger.debug(TAG, "call navigate, result: " + result.describe(this));
    }

    @Override
    public void startActivity(Intent intent, @Nullable Bundle options) {
        // Each start override calls the base first and then marks the page as navigated.
        super.startActivity(intent, options);
        setNavigated(true);
    }

    @Override
    public void startActivityForResult(Intent intent, int requestCode, @Nullable Bundle options) {
        super.startActivityForResult(intent, requestCode, options);
        setNavigated(true);
    }

    @Override
    public void startFragmentForResult(Class<? extends BaseFragment> fragmentClass, Bundle bundle, int requestCode, String audient, Class<? extends BaseActivity> targetActivity) {
        // Code 106 gets the step start animation; doFragmentResult sets the return animation for
        // the same code.
        if (requestCode == 106) {
            setAnimatorFactory(new StepFragment.StartAnimatorFactory());
        }
        super.startFragmentForResult(fragmentClass, bundle, requestCode, audient, targetActivity);
        setNavigated(true);
    }

    private void setNavigated(boolean hasNavigated) {
        mHasNavigated = hasNavigated;
    }

    public interface PayTypeSelectListener {

        void onPayTypeSelected(PayItem payItem);

    }

    /**
     * Sets a cancelled result with code 2 and "canceled", drops the retention dialog reference,
     * then finishes the page.
     */
    private void cancelAndFinish() {
        setResult(Activity.RESULT_CANCELED, PayResults.build(2, "canceled"));
        mRetentionDialog = null;
        finish();
    }

    /**
     * The presenter's track call adds its own fields to the event before EventReporter sends it.
     */
    private void trackPageClick(String clickKey) {
        TrackEvent event = TrackEvent.create();
        event.setPage("payConfirmPage");
        event.put("pageClick", clickKey);
        getTermPresenter().track(event);
        EventReporter.report(event);
    }

    private void onTermItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Passes the tapped PayItem to the presenter, which handles the selection.
        if (position >= 0 && position <= mTermTypeAdapter.getCount()) {
            PayItem payType = (PayItem) mTermTypeAdapter.getItem(position);
            getTermPresenter().selectPayType(payType);
        }
    }

    private void toggleTermList(View view) {
        // The grid's visibility decides the toggle, and the arrow points up while the list is open
        // and down while it is closed.
        if (mTermTypeGrid.getVisibility() == View.VISIBLE) {
            mTermTypeGrid.setVisibility(View.GONE);
            mPayTypeArrow.setImageResource(R.drawable.norlatix_term_counter_arrow_down);
        } else {
            mTermTypeGrid.setVisibility(View.VISIBLE);
            mPayTypeArrow.setImageResource(R.drawable.norlatix_term_counter_arrow_up);
        }
    }

    /**
     * While a request is in progress the change is ignored and the button stays disabled;
     * handleProgress recomputes it from the box when loading ends.
     */
    private void onAgreementChecked(boolean isChecked) {
        Logger.debug(TAG, "agreement checked, status: " + isChecked + ", isProgress: " + mIsProgress);

        if (mIsProgress) {
            return;
        }

        // Unchecking disables submit and asks for consent again: Agree re-checks the box, Cancel
        // cancels the whole payment.
        if (!isChecked) {
            showAgreementDialog();
        }
        mSubmitButton.setEnabled(isChecked);
    }

    private void onNoteActionClick(String message, View view) {
        Logger.debug(TAG, "click note action, ,isProgress: " + mIsProgress);
        if (mIsProgress) {
            return;
        }

        showNoteDialog(message);
    }

    private void openAgreementDetail(String title, String url) {
        Bundle params = new Bundle();
        params.putString("title", title);
        params.putString("url", url);

        // The agreement page opens with request code 110 and receives the title and url as
        // parameters.
        EntryManager.getInstance().enterForResult("norlatix.agreement", this, url, params, 110);
        Logger.debug(TAG, "click agreement detail");
    }

    private void showAgreementDialog() {
        DialogBuilder builder = new DialogBuilder(getActivity());
        builder.setCancelable(false);
        builder.setTitle(getString(R.string.norlatix_agreement_dialog_title));
        builder.setMessage(getString(R.string.norlatix_agreement_dialog_message));
        builder.setPositiveButton(R.string.norlatix_button_agree, this::onAgreementConfirmed)
                .setNegativeButton(R.string.norlatix_button_cancel, this::onAgreementCancelled);
        builder.create().show();
        Logger.debug(TAG, "show announcement dialog");
    }

    private void onAgreementConfirmed(DialogInterface dialog, int which) {
        dialog.dismiss();
        mAgreementCheckBox.setChecked(true);
    }

    /**
     * Declining the agreement ends the payment with a cancelled result rather than just leaving
     * the box unchecked.
     */
    private void onAgreementCancelled(DialogInterface dialog, int which) {
        dialog.dismiss();
        setResult(Activity.RESULT_CANCELED, PayResults.build(2, "canceled"));
        cancelAndFinish();
    }

    /**
     * Unlike the agreement dialog this one is cancelable, and its only button just dismisses it.
     */
    private void showNoteDialog(String messaage) {
        DialogBuilder builder = new DialogBuilder(getActivity());
        builder.setTitle(getString(R.string.norlatix_honey_tip));
        builder.setMessage(messaage);
        builder.setPositiveButton(R.string.norlatix_i_know, CounterTermFragment::onAnnouncementAcknowledged);
        builder.setCancelable(true);
        builder.create().show();
        Logger.debug(TAG, "show announcement dialog");
    }

    private static void onAnnouncementAcknowledged(DialogInterface dialog, int which) {
        dialog.dismiss();
    }

    private static void onTermPayDialogConfirmed(DialogInterface dialog, int which) {
        dialog.dismiss();
    }

    /**
     * An empty key sends nothing; otherwise it follows the same path as trackPageClick, using
     * "pageExpose".
     */
    private void trackPageExpose(String exposeKey) {
        if (TextUtils.isEmpty(exposeKey)) {
            return;
        }

        TrackEvent event = TrackEvent.create();
        event.setPage("payConfirmPage");
        event.put("pageExpose", exposeKey);
        getTermPresenter().track(event);
        EventReporter.report(event);
    }

    /**
     * Selection is matched by pay type id, not by position; selectedPosition is recorded as a side
     * effect of binding, so it is known only once the selected row has been bound.
     */
    private static class TermTypeAdapter extends BaseListAdapter {
        private int selectedPosition = GridView.INVALID_POSITION;
        private String selectedPayTypeId;

        private TermTypeAdapter(Context context) {
            super(context);
        }

        private void updateSelectedType(List<PayItem> payItems, String previousTypeId) {
            // The id is stored before setItems, so binding the new items compares them against it.
            selectedPayTypeId = previousTypeId;
            setItems(payItems);
        }

        @Override
        public void bindView(View view, int position, Object item) {
            bindTermItem(view, position, (PayItem) item);
        }

        @Override
        public View createView(Context context, int position, Object item, ViewGroup parent) {
            return createTermView(context, position, (PayItem) item, parent);
        }

        public void bindTermItem(View view, int position, PayItem item) {
            // TextUtils.equals treats two nulls as equal, so with a null previous id any item
            // whose id is null is shown as checked.
            boolean isSelected = TextUtils.equals(item.mPayTypeId, selectedPayTypeId);
            ((TermItem) view).setChecked(isSelected);
            if (isSelected) {
                selectedPosition = position;
            }

            // Each item must have a non-null mTermPayType, because its title, summary and corner
            // tips are read without a check.
            TermItem.ItemData itemData = new TermItem.ItemData();
            itemData.payType = item.mPayType;
            itemData.title = item.mTermPayType.mTitle;
            itemData.summary = item.mTermPayType.mSummary;
            itemData.cornerTips = item.mTermPayType.mCornerTips;
            ((TermItem) view).bind(itemData);
        }

        public View createTermView(Context context, int position, PayItem item, ViewGroup parent) {
            // Only inflates the row; all data is set in bindTermItem, so a reused view is fully
            // rebound.
            return LayoutInflater.from(context).inflate(R.layout.norlatix_counter_pay_type_mifi_term, parent, false);
        }

        public int getSelectedPosition() {
            return selectedPosition;
        }
    }
}
