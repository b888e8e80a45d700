/*
 * Parses the installment order response into trade details, a list of InstallmentPayType entries,
 * coupons, an optional fee entry and dialog info. A null JSON or a missing or empty payTypeList
 * returns early, so every field keeps its default. Each pay type is filled by
 * PayType.parsePayType. The fee entry, when present, is added as one more pay type after the real
 * ones. The default position comes from the response or from the first pay type marked as last
 * used.
 */
package com.norlatix.installment.model;

import android.text.TextUtils;

import com.norlatix.common.entry.EntryData;
import com.norlatix.common.entry.EntryParser;
import com.norlatix.common.exception.PaymentException;
import com.norlatix.common.exception.ResponseParseException;
import com.norlatix.common.http.BaseResponse;
import com.norlatix.common.utils.LogUtils;
import com.norlatix.counter.model.Coupon;
import com.norlatix.counter.model.GuideOpenInfo;
import com.norlatix.counter.model.PayType;
import com.norlatix.wallet.dialog.DialogHelper;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class InstallmentOrderInfo extends BaseResponse implements Serializable {
    public GuideOpenInfo mGuideOpenInfo;

    private static final String LOG_TAG = "installment_orderInfo";
    private String mDialogMessage;

    private ArrayList<InstallmentPayType> mBanks = new ArrayList<>();

    private ArrayList<Coupon> mCoupons = new ArrayList<>();

    private String mTradeId;

    private String mOrderDesc;

    private long mTradeAmount;

    private String mAnnouncement;

    private String mFaqUrl;

    private DialogHelper.DialogInfo mDialogInfo;

    public String getAnnouncement() {
        return mAnnouncement;
    }

    /**
     * Returns the live list. When a fee entry was parsed, it includes that fee item as the last
     * element.
     */
    public ArrayList<InstallmentPayType> getPayTypes() {
        return mBanks;
    }

    public ArrayList<Coupon> getCoupons() {
        return mCoupons;
    }

    /**
     * Starts at 0 and is set only by doParse, first from selectedPayTypePos and then possibly from
     * a last-used pay type.
     */
    private int mDefaultPos = 0;

    public int getDefaultPosition() {
        return mDefaultPos;
    }


    @Override
    public void doParse(JSONObject json) throws PaymentException {
        if(json == null) {
            LogUtils.log(LOG_TAG, "parse json is null");
            return;
        }

        JSONArray payTypeList = json.optJSONArray("payTypeList");

        if(payTypeList == null || payTypeList.length() == 0) {
            LogUtils.log(LOG_TAG, "parse pay type list json is null");
            return;
        }

        try {
            // dialogMessage is read before the required tradeId, title and price. If one of those
            // is missing, the JSONException becomes ResponseParseException and the fields set
            // before it keep their values.
            mDialogMessage = json.optString(InstallmentKeys.KEY_DIALOG_MESSAGE);
            mTradeId = json.getString("tradeId");
            mOrderDesc = json.getString("title");
            mTradeAmount = json.getLong("price");
            mAnnouncement = json.optString("announcement");
            mGuideOpenInfo = GuideOpenInfo.fromJson(json);
            mFaqUrl = json.optString("faqUrl", "");
            mDefaultPos = json.optInt("selectedPayTypePos", 0);

            for(int i = 0; i < payTypeList.length(); i++) {
                JSONObject tmp = payTypeList.getJSONObject(i);
                InstallmentPayType installmentPayType = new InstallmentPayType();
                PayType.parsePayType(tmp, installmentPayType);
                mBanks.add(installmentPayType);
                // The first last-used pay type replaces the default only while it is 0 or below.
                // Example: no selectedPayTypePos and entries [not last used, last used, last used]
                // give 1 at i=1. At i=2 the default is already 1, so it stays 1.
                if(installmentPayType.mIsLastUse && mDefaultPos <= 0) {
                    mDefaultPos = i;
                }
            }

            JSONArray couponList = json.optJSONArray("couponList");
            if(couponList != null && couponList.length() > 0) {
                LogUtils.log(LOG_TAG, "parse coupon list is not empty, len: " + couponList.length());
                for(int i = 0; i < couponList.length(); i++) {
                    Coupon coupon = Coupon.fromJson(couponList.getJSONObject(i));
                    // A coupon's index is its position in the response's couponList.
                    coupon.setIndex(i);
                    mCoupons.add(coupon);
                }
            }

            // feeEntry arrives as a string holding JSON, so it is parsed with new JSONObject. Text
            // that is not valid JSON throws JSONException, which becomes ResponseParseException.
            String feeEntryString = json.optString(InstallmentKeys.KEY_FEE_ENTRY);
            if(TextUtils.isEmpty(feeEntryString)) {
                LogUtils.logMessage("feeEntry is empty");
            } else {
                JSONObject feeEntryJson = new JSONObject(feeEntryString);
                String title = feeEntryJson.optString("title");
                EntryData feeEntry = EntryParser.parse(feeEntryJson.optString("entry"));
                // If EntryParser returns null, no fee item is added. The title is used only on the
                // item it creates.
                if(feeEntry != null) {
                    InstallmentPayType payType = new InstallmentPayType();
                    payType.setFeeEntryData(feeEntry);
                    payType.setFeeTitle(title);
                    mBanks.add(payType);
                }
            }
            mDialogInfo = DialogHelper.DialogInfo.fromJson(json);
        } catch (JSONException e) {
            throw new ResponseParseException(e);
        }
    }

    public DialogHelper.DialogInfo getDialogInfo() {
        return mDialogInfo;
    }

    public String getDialogMessage() {
        return mDialogMessage;
    }

    public String getFaqUrl() {
        return mFaqUrl;
    }

    public GuideOpenInfo getGuideOpenInfo() {
        return mGuideOpenInfo;
    }

    public long getPrice() {
        return mTradeAmount;
    }

    public String getTitle() {
        return mOrderDesc;
    }

    public String getTradeId() {
        return mTradeId;
    }

    /**
     * Replaces the list reference itself, so a list previously obtained from getCoupons is no
     * longer the one this object holds.
     */
    public void setCoupons(ArrayList<Coupon> coupons) {
        this.mCoupons = coupons;
    }
}
