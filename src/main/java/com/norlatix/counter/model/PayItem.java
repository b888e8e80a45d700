/*
 * Builds one pay list row from JSON on top of PayType. parse first runs the base parse, where a
 * missing "payType" fails, then reads the row's own texts, icons and optional term object. The
 * kind checks compare mPayType with the constants or test for the term object. The term group
 * subclass answers isTermGroup with true.
 */
package com.norlatix.counter.model;

import android.text.TextUtils;

import com.norlatix.common.exception.ResponseParseException;
import com.norlatix.counter.data.TermPayType;

import org.json.JSONObject;

/**
 * One row of the counter's pay method list: balance, a bank card, a new card to add, or one term
 * of a term pay type.
 */
public class PayItem extends PayType {
    /**
     * Compared with mPayType in isBalance and isAddNewCard.
     */
    public static final String TYPE_BALANCE = "BALANCE";
    public static final String TYPE_ADD_NEW_CARD = "ADD_NEW_CARD";

    public String mPayTypeId;

    public String mTitle;

    public String mLogoUrl;

    public String mPayTip;

    public String mContentHint;

    /**
     * "1" marks a bank card with a discount.
     */
    public String mPayTypeFlag;

    /**
     * Stays true when the JSON has no "display" key.
     */
    public boolean mDisplayable = true;

    /**
     * Created up front so parse can write the icons without a null check.
     */
    public BankCard mBankCard = new BankCard();

    /**
     * Set for a term: the term's own texts.
     */
    public TermPayType mTermPayType;

    /**
     * Throws ResponseParseException when "payType" is missing, since the base parse reads it with
     * getString.
     */
    public static PayItem fromJson(JSONObject json) throws ResponseParseException {
        PayItem item = new PayItem();
        item.parse(json);
        return item;
    }

    @Override
    protected void parse(JSONObject json) throws ResponseParseException {
        // Runs first so the required payType is checked before the optional fields.
        super.parse(json);
        mPayTypeId = json.optString("payTypeId");
        mTitle = json.optString("title");
        mLogoUrl = json.optString("logoUrl");
        mPayTip = json.optString("payTip");
        mContentHint = json.optString("contentHint");
        mPayTypeFlag = json.optString("payTypeFlag");
        mDisplayable = json.optBoolean("display", true);
        mBankCard.mBankIcon = json.optString("bankIcon");
        mBankCard.mCardSchemeIcon = json.optString("cardSchemeIcon");
        // Null when the key is absent or not an object; mTermPayType then stays unset and isTerm
        // is false.
        JSONObject term = json.optJSONObject("termPayType");
        if (term != null) {
            mTermPayType = TermPayType.fromJson(term);
        }
    }

    @Override
    public String getTitle() {
        // Overrides the base title, which would be the raw pay type.
        return mTitle;
    }

    public boolean isBalance() {
        // TextUtils.equals also handles a null mPayType, giving false.
        return TextUtils.equals(mPayType, TYPE_BALANCE);
    }

    public boolean isAddNewCard() {
        return TextUtils.equals(mPayType, TYPE_ADD_NEW_CARD);
    }

    public boolean isTerm() {
        return mTermPayType != null;
    }

    /**
     * The term group subclass returns true here, and PayItemTextFormatter casts to it on that
     * answer.
     */
    public boolean isTermGroup() {
        return false;
    }

    public boolean isDisplayable() {
        return mDisplayable;
    }

    /**
     * The first coupon this item accepts, or -1.
     */
    public int getDefaultCouponIndex() {
        // Supported indices [2, 0] give 2; an empty list gives -1.
        return mSupportCouponList.isEmpty() ? -1 : mSupportCouponList.get(0);
    }

    /**
     * Serializable because PayType is, and this object is held in a field.
     */
    public static class BankCard implements java.io.Serializable {
        public String mBankIcon;

        public String mCardSchemeIcon;
    }
}
